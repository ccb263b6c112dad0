package com.selbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final File FEED = new File("stubs/feed");

    HttpServer server;

    @Before
    public void startFeed() throws Exception {
        server = FeedServer.start(FEED);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopFeed() {
        server.stop(0);
    }

    /** Waits for Volley's answer to the feed request and delivers it on the main looper. */
    static File awaitFeed(android.content.Context context) throws InterruptedException {
        File saved = new File(context.getFilesDir(), "data.json");
        for (int i = 0; i < 200 && !saved.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return saved;
    }

    @Test
    public void startShowsFieldsAndSavesFeed() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertNotNull(activity.findViewById(R.id.force));
        assertNotNull(activity.findViewById(R.id.dob));
        assertNotNull(activity.findViewById(R.id.notifications));
        assertEquals("GO", ((TextView) activity.findViewById(R.id.payGO)).getText().toString());
        assertEquals("NGO", ((TextView) activity.findViewById(R.id.payNGO)).getText().toString());

        File saved = awaitFeed(activity);
        assertTrue(saved.exists());
        assertEquals(new String(Files.readAllBytes(new File(FEED, "crpf/Notifications.json").toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
