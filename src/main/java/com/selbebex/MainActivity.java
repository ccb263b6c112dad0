/*
 * Serves as the entry screen. It downloads a notifications JSON feed into a private file, starts
 * OneSignal push handling, and collects a force number and date of birth for two pay slip buttons.
 * Each button checks connectivity and that both fields are filled, then starts WebActivity with
 * the inputs and a slip page URL as extras. The notifications icon and opened pushes show a short
 * progress delay before opening NotificationActivity, which parses the cached file. One
 * RequestQueue is created lazily, shared by every fetch, and stopped on destroy.
 */
package com.selbebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    ImageView notifications;
    public static Activity fa;
    TextView payGO;
    TextView payNgo;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starts the download early so data.json is likely present when NotificationActivity
        // opens. The request is asynchronous, and onCreate does not wait for it.
        jsonSaver();
        final EditText forceNumber = findViewById(R.id.force);
        final EditText doBinput = findViewById(R.id.dob);

        notifications = findViewById(R.id.notifications);
        notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refetches before opening the list. The delay below is fixed, so
                // NotificationActivity reads the previous file if the response takes longer than
                // about one second.
                jsonSaver();
                final ProgressDialog pd = new ProgressDialog(MainActivity.this);
                pd.setMessage("Please wait...");

                // With a 1000 ms total and a 2000 ms interval, onTick runs once at start to show
                // the dialog, and onFinish follows about one second later.
                new CountDownTimer(1000, 2000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        pd.show();
                    }

                    @Override
                    public void onFinish() {
                        pd.dismiss();

                        Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);

                    }
                }.start();
            }
        });



        // Static reference to the running instance, reassigned every time onCreate runs.
        fa = this;

        //**********ONE SIGNAL********
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(new NotificationHandler())
                .init();
        //*******ONE SIGNAL********

        payGO = findViewById(R.id.payGO);
        payNgo = findViewById(R.id.payNGO);

        payGO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the fields are read, so with no network the
                // fields are not validated.
                if (!isConnected(MainActivity.this)) {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                } else {

                    String na = forceNumber.getText().toString();
                    String pa = doBinput.getText().toString();

                    // The fields are checked in order. An empty force number stops the flow before
                    // the date of birth is looked at, and each error puts focus on the field that
                    // failed.
                    if (TextUtils.isEmpty(na)) {
                        forceNumber.setError("Enter Force Number");
                        forceNumber.requestFocus();
                        return;
                    }

                    if (TextUtils.isEmpty(pa)) {
                        doBinput.setError("Enter Date of Birth");
                        doBinput.requestFocus();
                        return;
                    }

                    Intent intent = new Intent(MainActivity.this, WebActivity.class);
                    // The keys forcenumber, dob_extra and url must match the keys WebActivity
                    // reads in onCreate.
                    intent.putExtra("forcenumber", na);
                    intent.putExtra("dob_extra", pa);
                    intent.putExtra("url", "http://203.0.113.10:81/GOPaySlip.aspx");


                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });

        // Same flow as payGO; only the slip page URL passed to WebActivity differs.
        payNgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isConnected(MainActivity.this)) {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                } else {

                    String na = forceNumber.getText().toString();
                    String pa = doBinput.getText().toString();

                    if (TextUtils.isEmpty(na)) {
                        forceNumber.setError("Enter Force Number");
                        forceNumber.requestFocus();
                        return;
                    }

                    if (TextUtils.isEmpty(pa)) {
                        doBinput.setError("Enter Date of Birth");
                        doBinput.requestFocus();
                        return;
                    }

                    Intent intent = new Intent(MainActivity.this, WebActivity.class);
                    intent.putExtra("forcenumber", na);
                    intent.putExtra("dob_extra", pa);
                    intent.putExtra("url", "http://203.0.113.10:81/NGOPaySlip.aspx");


                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });
    }

    //******ONE SIGNAL FUNCTION******
    class NotificationHandler implements OneSignal.NotificationOpenedHandler {
        // This fires when a notification is opened by tapping on it.
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            // additionalData holds the custom key/value data of the push payload and is null when
            // none was sent.
            final JSONObject data = result.notification.payload.additionalData;
            final ProgressDialog pd = new ProgressDialog(MainActivity.this);
            pd.setMessage("Please wait...");
            // Only notifications whose data contains a show key open the notifications screen;
            // this handler does nothing for any other notification.
            if (data != null && data.has("show")) {

                new CountDownTimer(1000, 2000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        pd.show();
                    }

                    @Override
                    public void onFinish() {
                        pd.dismiss();
                        data.optString("show");
                        Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                }.start();


            }
        }
    }
    //******ONE SIGNAL FUNCTION******

    //DECLARING GLOBAL MEMORY JSON FILE
    public void jsonSaver() {
        // Downloads the feed as one string and writes all of it to data.json in app-private
        // storage, replacing the previous contents. NotificationActivity later reads and parses
        // that file.
        StringRequest stringRequest = new StringRequest("http://feed.example/crpf/Notifications.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // MODE_PRIVATE overwrites the existing file. A failed write is only printed,
                    // so nothing upstream learns of it.
                    FileOutputStream fos = openFileOutput("data.json", Context.MODE_PRIVATE);
                    OutputStreamWriter osw = new OutputStreamWriter(fos);
                    osw.write(response);
                    osw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, which leaves any earlier data.json in place for
            // NotificationActivity.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Creates the queue on first use and reuses it for every later fetch from this activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }
    //DECLARING GLOBAL MEMORY JSON FILE

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests not yet processed get no callback
        // after the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


    /**
     * Replaces the default back behaviour with a confirmation dialog. Because it cannot be
     * cancelled, only Yes (finish) or No (dismiss) closes it.
     */
    public void onBackPressed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Thank YOU");
        builder.setMessage("Do You want to Exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                MainActivity.this.finish();
            }

        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }

        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns false only when there is no active network, or when that network is neither
     * connected nor connecting. Otherwise every branch returns true, whatever the Wi-Fi and mobile
     * states are.
     */
    public boolean isConnected(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        if (null != activeNetwork) {

            if (activeNetwork.isConnectedOrConnecting()) {
                NetworkInfo wifi = manager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = manager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (mobile != null && mobile.isConnectedOrConnecting())
                    return true;
                else if (wifi != null && wifi.isConnectedOrConnecting())
                    return true;
                else
                    return true;
            } else
                return false;
        }
        return false;
    }
}
