/*
 * Opens the remote login page in a WebView and fills in the force number and date of birth
 * received as extras. It submits the form once per load cycle, then moves from the main page to
 * the pay slip URL chosen by MainActivity. onCreate prepares an interstitial, reads the extras and
 * calls LoadWeb. Swipe-to-refresh calls LoadWeb again, which resets the login flag and restarts
 * from the login page. The action bar can print the current page, and back offers to finish or
 * restart the app.
 */
package com.selbebex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;

public class WebActivity extends AppCompatActivity {
    private WebView mwebView;

    String userName;
    String passWord;
    String paySlipUrl;
    /**
     * LoadWeb sets this to false, and onPageFinished sets it to true once the fill-and-submit
     * script is sent, so later loads in the same cycle do not submit again.
     */
    boolean loginSubmitted;

    SwipeRefreshLayout swipe;

    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // Called before LoadWeb so that mInterstitialAd is non-null when onPageFinished first
        // checks it.
        prepareAd();

        userName = getIntent().getExtras().getString("forcenumber");
        passWord = getIntent().getExtras().getString("dob_extra");
        paySlipUrl = getIntent().getExtras().getString("url");

        LoadWeb();

        swipe = findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadWeb();
            }
        });

        // Shows the spinner right away; onPageFinished clears it.
        swipe.setRefreshing(true);
    }


    /**
     * Each call rebinds the WebView, reconfigures it, installs a new client and restarts at the
     * login page, so a refresh starts the login from the beginning. R.id.webView must exist in the
     * layout for the settings calls to succeed.
     */
    public void LoadWeb() {
        mwebView = findViewById(R.id.webView);
        loginSubmitted = false;


        WebSettings webSettings = null;
        if (mwebView != null) {
            webSettings = mwebView.getSettings();
        }
        webSettings.setJavaScriptEnabled(true);
        mwebView.getSettings().setJavaScriptEnabled(true);
        mwebView.getSettings().setBuiltInZoomControls(true);
        mwebView.getSettings().setDisplayZoomControls(false);
        mwebView.setScrollbarFadingEnabled(true);
        mwebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Wide viewport together with overview mode lays the page out at its own width and zooms
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        mwebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Pairs with onPageStarted, which hides the WebView, so only fully loaded pages
                // are shown.
                mwebView.setVisibility(View.VISIBLE);
                swipe.setRefreshing(false);

                //*HIDING THE HEADER DIV**/
                mwebView.loadUrl("javascript:(function() { var head = document.getElementsByClassName('style500')[0];head.parentNode.removeChild(head);})()");
                //*HIDING THE HEADER DIV**/

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                // A new ad object is requested after every finished page, whether or not the
                // previous one was shown.
                prepareAd();

                // Credentials are inserted as quoted JS string literals, and submitted once a load:
                // a wrong user ID or date of birth brings the login page back, which is left to the user
                if (!loginSubmitted) {
                    // The flag is set before the script is sent, so the load triggered by the
                    // submit click finds it already true.
                    loginSubmitted = true;
                    // The script writes both fields and clicks submit. quote() escapes quotes and
                    // backslashes so each value stays inside its JavaScript string literal.
                    view.loadUrl("javascript:  document.getElementById('ctl00_ContentPlaceHolder1_txtUserId').value = " + JSONObject.quote(userName) + "; document.getElementById('ctl00_ContentPlaceHolder1_txtPassword').value = " + JSONObject.quote(passWord) + ";var z = document.getElementById('ctl00_ContentPlaceHolder1_btnSubmit').click();");
                }

                // A successful login lands on the main page, and this check then loads the slip
                // page. When the slip page itself finishes, neither this branch nor the login
                // branch fires again.
                if (mwebView.getUrl().equals("http://203.0.113.10:81/MainPage.aspx")) {
                    mwebView.loadUrl(paySlipUrl);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each load hides the page and shows the spinner until onPageFinished reverses
                // both.
                mwebView.setVisibility(View.GONE);
                swipe.setRefreshing(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Loading the bundled error page also ends in onPageFinished, which reveals it and
                // stops the spinner.
                mwebView.loadUrl("file:///android_asset/error.html");
                Toast.makeText(WebActivity.this, "Oh no! Check your Internet ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            }
        });

        // Every cycle starts at the login page rather than at paySlipUrl; the slip page is reached
        // only through the redirect in onPageFinished.
        mwebView.loadUrl("http://203.0.113.10:81/LoginPage.aspx");

        // The banner is requested again on every LoadWeb call, so each refresh asks for a new ad.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    //ADMOB        INTERSTITIAL CODE
    public void prepareAd() {
        // Each call builds a new InterstitialAd and starts loading it, replacing the previous
        // object. isLoaded stays false until that load completes.
        mInterstitialAd = new InterstitialAd(this);
        // set the ad units
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        //request for ad
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
     //ADMOB        INTERSTITIAL CODE


    //PRINT
    private void createWebPrintJob(WebView webView) {
        // Prints whatever page the WebView currently shows, using default print attributes and a
        // job name built from the app name.
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter();
        // create a name for job
        String jobName = getString(R.string.app_name) + " Print Test";
        // create print job
        printManager.print(jobName, printDocumentAdapter, new PrintAttributes.Builder().build());
    }
    //PRINT

    //ACTIONBAR MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }
    //ACTIONBAR MENU

    //action bar code
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.print) {
            // The ad is shown only if one has finished loading, and the print dialog is opened
            // right after it either way.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            createWebPrintJob(mwebView);
            prepareAd();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //action bar code

    public void onBackPressed() {


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Hello");
        // The dialog cannot be cancelled, so only one of its two buttons closes it.
        builder.setMessage("Do You want to Switch User?").setCancelable(false).setPositiveButton("Switch User", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Restart the app at MainActivity shortly after exiting
                Intent mStartActivity = new Intent(WebActivity.this, MainActivity.class);
                // The PendingIntent is keyed by this request code, and FLAG_CANCEL_CURRENT drops
                // any earlier one with the same code before creating the new one.
                int mPendingIntentId = 123456;
                PendingIntent mPendingIntent = PendingIntent.getActivity(WebActivity.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) WebActivity.this.getSystemService(Context.ALARM_SERVICE);
                // Schedules MainActivity 10 ms ahead by wall-clock time. System.exit then ends the
                // whole process, so the app comes back as a fresh start.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
                System.exit(0);

            }
        }).setNegativeButton("Home", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Finishing returns to the activity below this one in the back stack, such as
                // MainActivity when it launched this screen.
                WebActivity.this.finish();
            }

        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
