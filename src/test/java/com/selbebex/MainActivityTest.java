/*
 * Robolectric tests of MainActivity's start screen and the screens it opens. Before each test a
 * local HTTP server serves the FEED folder, and the JVM proxy settings route the app's feed
 * request to it. Tests then wait on awaitFeed until data.json appears, and drive clicks, pushes
 * and back presses. They check the started Intent, dialogs, toasts and field errors. The main
 * looper is idled by hand after each action so posted callbacks and delayed timers run before the
 * asserts.
 */
package com.selbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.onesignal.OneSignal;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Folder served as the feed's root, with request paths resolved under it, so the feed the app
     * saves is crpf/Notifications.json from here; StartApp reuses it.
     */
    static final File FEED = new File("stubs/feed");

    /**
     * Server of the current test, kept so stopFeed can release its port.
     */
    HttpServer server;

    @Before
    public void startFeed() throws Exception {
        server = FeedServer.start(FEED);
        // The proxy properties send plain HTTP requests to this server whatever host the app
        // names; the port is read back because the server binds port 0 and gets a free one.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopFeed() {
        // Delay 0 stops at once without waiting for open exchanges; the proxy properties stay set
        // until the next startFeed overwrites the port.
        server.stop(0);
    }

    /** Waits for Volley's answer to the feed request and delivers it on the main looper. */
    static File awaitFeed(android.content.Context context) throws InterruptedException {
        // Only the existence of this file is waited on; the app writes the fetched feed here in
        // its files dir.
        File saved = new File(context.getFilesDir(), "data.json");
        // Polls at most 200 times at 50 ms, about ten seconds, stopping early once the file
        // exists; it may still be absent on return, so callers assert on it.
        for (int i = 0; i < 200 && !saved.exists(); i++) {
            Thread.sleep(50);
            // The response is posted to the main looper, so idling it each round lets the app's
            // listener run and write the file.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return saved;
    }

    @Test
    public void startShowsFieldsAndSavesFeed() throws Exception {
        // setupActivity takes the activity through create, start, resume and visible, so the
        // layout exists and the feed request has been sent.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertNotNull(activity.findViewById(R.id.force));
        assertNotNull(activity.findViewById(R.id.dob));
        assertNotNull(activity.findViewById(R.id.notifications));
        assertEquals("GO", ((TextView) activity.findViewById(R.id.payGO)).getText().toString());
        assertEquals("NGO", ((TextView) activity.findViewById(R.id.payNGO)).getText().toString());

        File saved = awaitFeed(activity);
        assertTrue(saved.exists());
        // Saved text must equal the served file exactly, both read as UTF-8, so the app stores the
        // response without reshaping it.
        assertEquals(new String(Files.readAllBytes(new File(FEED, "crpf/Notifications.json").toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Returns the Intent the click started, or null when nothing started, which is how a rejected
     * click shows; getNextStartedActivity also removes it, so each call sees only its own click.
     */
    private static Intent clickPaySlip(MainActivity activity, int button, String force, String dob) {
        ((EditText) activity.findViewById(R.id.force)).setText(force);
        ((EditText) activity.findViewById(R.id.dob)).setText(dob);
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void paySlipButtonsOpenWebActivityOrComplain() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // With both fields filled, GO and NGO differ only in the page the url extra ends with;
        // both carry the fields as forcenumber and dob_extra.
        Intent go = clickPaySlip(activity, R.id.payGO, "123456789", "01/01/1980");
        assertEquals(WebActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("123456789", go.getStringExtra("forcenumber"));
        assertEquals("01/01/1980", go.getStringExtra("dob_extra"));
        assertTrue(go.getStringExtra("url").endsWith("/GOPaySlip.aspx"));
        // The click also requests the enter animation as its pending transition.
        assertEquals(R.anim.enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertTrue(clickPaySlip(activity, R.id.payNGO, "123456789", "01/01/1980").getStringExtra("url").endsWith("/NGOPaySlip.aspx"));

        // Each empty-field case leaves the other field filled, so only one check fails and its
        // error lands on that field.
        assertNull(clickPaySlip(activity, R.id.payGO, "", "01/01/1980"));
        assertEquals("Enter Force Number", ((EditText) activity.findViewById(R.id.force)).getError().toString());
        assertNull(clickPaySlip(activity, R.id.payNGO, "123456789", ""));
        assertEquals("Enter Date of Birth", ((EditText) activity.findViewById(R.id.dob)).getError().toString());

        // Removing the active network makes even valid input start nothing and show a toast.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(clickPaySlip(activity, R.id.payGO, "123456789", "01/01/1980"));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the one-second "Please wait..." timer and returns what it started. */
    private static Intent afterTimer(MainActivity activity) {
        // First idle runs the click's posted work, which shows the wait dialog, so getLatestDialog
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wait = ShadowDialog.getLatestDialog();
        // Advancing the clock one second fires the delayed step that dismisses the dialog and
        // starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // When nothing started, as for a push without show, the dialog checks are skipped.
        if (started != null) {
            assertEquals("Please wait...", shadowOf((ProgressDialog) wait).getMessage().toString());
            assertFalse(wait.isShowing());
        }
        return started;
    }

    @Test
    public void bellListsTheSavedNotifications() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Waiting first makes sure data.json exists for NotificationActivity to read.
        awaitFeed(main);
        main.findViewById(R.id.notifications).performClick();
        Intent started = afterTimer(main);
        assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());

        // Built with the Intent MainActivity sent, so the list sees exactly its extras.
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class, started).setup().get();
        // This idle lets the RecyclerView lay out its rows; before it getChildAt(0) has nothing to
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // The served feed has three entries, and the first row shows the first entry's date, title
        // and message.
        assertEquals(3, recycler.getAdapter().getItemCount());
        View first = recycler.getChildAt(0);
        assertEquals("01-12-2026", ((TextView) first.findViewById(R.id.date)).getText().toString());
        assertEquals("Pay slip for November", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("The pay slip for November 2026 is online.", ((TextView) first.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.no_notifs).getVisibility());

        // The up button finishes the list.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());

        // Rewriting data.json with the same four arrays, all empty, makes a fresh list show the
        // no_notifs view.
        Files.write(new File(list.getFilesDir(), "data.json").toPath(),
                "{\"dates\":[],\"titles\":[],\"messages\":[],\"UpdateStatus\":[]}".getBytes(StandardCharsets.UTF_8));
        NotificationActivity empty = Robolectric.setupActivity(NotificationActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_notifs).getVisibility());
    }

    @Test
    public void tappedPushOpensNotificationsOnlyWithShow() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A tapped push opens the list only when its additional data has a show key; any other
        // data starts nothing.
        OneSignal.tapNotification(new JSONObject().put("other", "1"));
        assertNull(afterTimer(activity));
        OneSignal.tapNotification(new JSONObject().put("show", "1"));
        assertEquals(NotificationActivity.class.getName(), afterTimer(activity).getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do You want to Exit?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button only closes the dialog; the activity keeps running.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        // A second back press shows a new dialog, whose positive button finishes the activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
