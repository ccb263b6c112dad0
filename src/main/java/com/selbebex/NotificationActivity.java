/*
 * Shows the cached notifications feed as a one-column list with a banner ad. onCreate sets up the
 * RecyclerView and hides the empty placeholder. readFromFile then loads data.json, which
 * MainActivity writes, and parseJsonData turns its dates, titles and messages arrays into parallel
 * lists for AdapterNotification. The placeholder becomes visible when the file is missing or
 * unparsable, lacks a required array, or has no titles. The Up arrow in the action bar goes back
 * through onBackPressed.
 */
package com.selbebex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity
{
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    AdapterNotification mAdapter;

    ImageView placeholder;

    List<String> dateList;
    List<String> titleList;
    List<String> messageList;
    String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_single_line);

        //*****ACTION BAR ICON********
        getSupportActionBar().setIcon(R.drawable.bell_title);
        //*****ACTION BAR ICON********

        //*****ACTION BAR BACK BUTTON********
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //*****ACTION BAR BACK BUTTON********

        //*****RECYCLE VIEW********

        recyclerView = findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid a single-column list.
        layoutManager = new GridLayoutManager(this, 1);

        recyclerView.getRecycledViewPool().setMaxRecycledViews(2, 0);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound, so scrolling back to them does not rebind.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        placeholder = findViewById(R.id.no_notifs);
        // Hidden first; parseJsonData shows it again when there is nothing to list.
        placeholder.setVisibility(View.GONE);

        //****RECYCLEVIEW*****
        parseJsonData(readFromFile());



        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * All four arrays are required. getJSONArray throws JSONException when one is absent, which
     * skips the adapter and shows the placeholder even if earlier arrays were read. An empty
     * string, which readFromFile returns when data.json is missing, fails in the JSONObject
     * constructor and takes the same path.
     */
    void parseJsonData(String jsonData) {
        try {
            //****ARRAY DECLARATION*******
            JSONObject json;
            json = new JSONObject(jsonData);
            dateList = new ArrayList<>();
            titleList = new ArrayList<>();
            messageList = new ArrayList<>();
            //****ARRAY DECLARATION*******

            JSONArray dateArray;
            dateArray = json.getJSONArray("dates");
            for (int i = 0; i < dateArray.length(); i++) {
                String date = dateArray.getString(i);
                dateList.add(date);
            }

            JSONArray titleArray;
            titleArray = json.getJSONArray("titles");
            for (int i = 0; i < titleArray.length(); i++) {
                String title = titleArray.getString(i);
                titleList.add(title);
            }

            JSONArray messageArray;
            messageArray = json.getJSONArray("messages");
            for (int i = 0; i < messageArray.length(); i++) {

                String message = messageArray.getString(i);
                messageList.add(message);
            }

            JSONArray updateStatus;
            updateStatus = json.getJSONArray("UpdateStatus");
            // Each entry overwrites version, so it ends as the value from the last UpdateStatus
            // object. An empty array leaves it null, and an entry without a version key throws.
            for (int i = 0; i < updateStatus.length(); i++) {

                JSONObject status = updateStatus.getJSONObject(i);
                version = status.getString("version");
            }


            // Only the titles count is checked. For example, 3 titles with 2 dates passes here but
            // throws when row 2 is bound.
            if (titleList.isEmpty()) {
                placeholder.setVisibility(View.VISIBLE);

            } else {
                 // The adapter and layout manager are attached only when there is data, so on the
                 // empty path the RecyclerView has no adapter.
                 mAdapter = new AdapterNotification(NotificationActivity.this, dateList, titleList, messageList);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(mAdapter);
                // Registers a listener with an empty body, so tapping a message has no visible
                // effect.
                mAdapter.setOnItemClickListener(new AdapterNotification.OnItemClickListener() {
                    public void onItemClick(View view, final Integer viewModel, final int pos) {

                        //NO CLICK LISTNER
                    }
                });
            }


        } catch (JSONException e) {
            e.printStackTrace();
            placeholder.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Returns the file's lines joined with no separators, or an empty string when the file is
     * missing or unreadable. Both failures are only logged.
     */
    private String readFromFile() {

        String ret = "";

        try {
            InputStream inputStream = openFileInput("data.json");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }

    //R.id.homeAsUp go back activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate, and it is handled the same way as
        // the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //R.id.homeAsUp go back activity

}
