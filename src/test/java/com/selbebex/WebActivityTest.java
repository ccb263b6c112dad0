/*
 * Robolectric tests of WebActivity's pay slip flow. The activity loads the login page, fills and
 * submits it through javascript: URLs, then loads the page from its url extra. PageUrlWebView
 * keeps getUrl() on the last real page, and RecordingPrintManager captures the print job's name.
 * Every test starts from open(), whose force number holds a quote so escaping can be checked.
 * lastUrl reads Robolectric's record of the last load, so injected scripts and page loads both
 * show up there.
 */
package com.selbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WebActivityTest.PageUrlWebView.class, WebActivityTest.RecordingPrintManager.class})
public class WebActivityTest {

    // Base of the pay slip site that page URLs in these tests are built from.
    static final String SITE = "http://203.0.113.10:81/";

    /** Keeps the page's URL as getUrl() after a javascript: load, as a real WebView does. */
    @Implements(WebView.class)
    public static class PageUrlWebView extends ShadowWebView {
        /**
         * Last URL loaded that is not a script; null until the first such load.
         */
        String page;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            if (!url.startsWith("javascript:")) {
                page = url;
            }
        }

        @Implementation
        @Override
        protected String getUrl() {
            return page;
        }
    }

    /** Robolectric has no print service: records the job that the app hands PrintManager. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static so the test reads it without reaching the shadow instance.
         */
        static String jobName;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobName = name;
            // No job is returned and nothing is printed; only the name is kept.
            return null;
        }
    }

    WebActivity activity;
    WebView webView;

    @Before
    public void open() {
        // The force number holds a double quote to check that it is escaped inside the injected
        // script's string literal.
        Intent intent = new Intent().putExtra("forcenumber", "12\"34").putExtra("dob_extra", "01-01-1980")
                .putExtra("url", SITE + "GOPaySlip.aspx");
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webView);
    }

    private String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void logsInAndOpensThePaySlip() throws Exception {
        // Creating the activity loads the login page first, not the page from the url extra.
        assertEquals(SITE + "LoginPage.aspx", lastUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Finishing the login page injects a script that sets both fields from the extras, with
        // the quote escaped by a backslash, and clicks submit.
        client.onPageFinished(webView, SITE + "LoginPage.aspx");
        assertTrue(lastUrl().contains(".value = \"12\\\"34\";"));
        assertTrue(lastUrl().contains(".value = \"01-01-1980\";"));
        assertTrue(lastUrl().contains("btnSubmit').click()"));

        // Once the main page finishes loading, the activity goes on to the pay slip page named in
        // its url extra.
        webView.loadUrl(SITE + "MainPage.aspx");
        client.onPageFinished(webView, SITE + "MainPage.aspx");
        assertEquals(SITE + "GOPaySlip.aspx", lastUrl());

        // The refresh listener is read by reflection from the layout's private mListener and
        // called as a pull would; refreshing starts again from the login page.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertEquals(SITE + "LoginPage.aspx", lastUrl());
        client.onPageFinished(webView, SITE + "LoginPage.aspx");
        assertTrue(lastUrl().contains("btnSubmit').click()"));
        // a wrong user ID or date of birth brings the login page back: it is not submitted again
        webView.loadUrl(SITE + "LoginPage.aspx");
        client.onPageFinished(webView, SITE + "LoginPage.aspx");
        assertFalse(lastUrl().contains("btnSubmit"));

        // A load error swaps in the bundled error page and a toast; the asset must really exist in
        // the app.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", SITE + "LoginPage.aspx");
        assertEquals("file:///android_asset/error.html", lastUrl());
        assertEquals("Oh no! Check your Internet ", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.getAssets().open("error.html"));
    }

    @Test
    public void printItemPrintsTheWebView() {
        // The print menu item hands the WebView to PrintManager under this job name.
        shadowOf(activity).clickMenuItem(R.id.print);
        assertEquals("Pay Slip Print Test", RecordingPrintManager.jobName);
    }

    // Each call presses back again and gets a new dialog, checked by its message.
    private AlertDialog askToLeave() {
        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do You want to Switch User?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        return ask;
    }

    @Test
    public void backOffersSwitchUserOrHome() {
        // The negative button finishes the activity.
        askToLeave().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // The positive button posts work that exits with status 0 and leaves an alarm that
        // relaunches MainActivity.
        askToLeave().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A checkExit that throws turns System.exit into a catchable exception so the test JVM
        // survives; the empty checkPermission allows everything else, including removing this
        // manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail("Switch User should exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        // The alarm's PendingIntent holds the Intent that will relaunch MainActivity.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }
}
