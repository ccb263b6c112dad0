/*
 * Binds three parallel string lists (dates, titles, messages) into one row layout per notification
 * for a RecyclerView. The row count comes from titles alone, so the dates and messages lists must
 * be at least as long, or binding throws IndexOutOfBoundsException. Every row uses the same view
 * type and holder class. A listener set through setOnItemClickListener is called when a row's
 * message text is tapped.
 */
package com.selbebex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdapterNotification extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<String> dates;
    List<String> titles;
    List<String> messages;
    private List<Integer> items = new ArrayList<Integer>();

    private Context ctx;


    private int POST_TYPE = 1;

    String date;

    /**
     * The three lists are stored as given, so rows reflect whatever the caller's lists hold at
     * bind time.
     */
    public AdapterNotification(Context ctx, List<String> dates, List<String> titles, List<String> messages) {
        this.ctx = ctx;
        this.dates = dates;
        this.titles = titles;
        this.messages = messages;

    }



    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Returns the same constant for every position, so onCreateViewHolder never has to choose a
     * layout by viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return POST_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while leaving attachment to the RecyclerView.
        View v = inflater.inflate(R.layout.notification_item, parent, false);
        return new OriginalViewHolder(v);
    }
    public interface OnItemClickListener
    {
        public void onItemClick(View view, Integer viewModel, int pos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates OriginalViewHolder.
        final OriginalViewHolder view = (OriginalViewHolder) holder;
        view.tv_dates.setText(dates.get(position));
        view.tv_title.setText(titles.get(position));
        view.tv_message.setText(messages.get(position));


        view.tv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The Integer argument is the total number of titles, not a value of this row.
                    // pos is the position captured at bind time, so it can be stale if the lists
                    // change without a rebind.
                    mOnItemClickListener.onItemClick(v,titles.size(), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Titles alone decide the row count, and an empty titles list binds nothing.
        return titles.size();
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title;
        public TextView tv_dates;
        public TextView tv_message;


        /**
         * Looks up the three TextViews once per holder, so onBindViewHolder only has to set text.
         */
        public OriginalViewHolder(View v) {
            super(v);
            tv_title = v.findViewById(R.id.title);
            tv_dates = v.findViewById(R.id.date);
            tv_message = v.findViewById(R.id.message);

        }
    }

}
