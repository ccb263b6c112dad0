/*
 * Manual run, skipped in normal builds, that brings up MainActivity as MainActivityTest does,
 * sharing its FEED folder and awaitFeed. It then prints the start screen's text views and renders
 * the window to a PNG. NATIVE graphics mode makes Canvas drawing produce real pixels.
 */
package com.selbebex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would, outside the normal test run:
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It starts the feed's stand-in, points the JVM's HTTP proxy at it, starts MainActivity,
 * lets the feed arrive, prints the start screen's texts and draws it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Same proxy wiring as MainActivityTest.startFeed, done inline because this class has no
        // @Before.
        HttpServer server = FeedServer.start(MainActivityTest.FEED);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        File saved = MainActivityTest.awaitFeed(activity);
        System.out.println("data.json saved: " + saved.exists());
        View screen = activity.getWindow().getDecorView();
        print(screen);

        // The bitmap takes the decor view's laid-out size, which setupActivity gave it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen drawn to " + png.getAbsolutePath());
        server.stop(0);
    }

    /**
     * Walks the tree depth first in child order; buttons and edit texts print too since they
     * extend TextView, and views that are neither a TextView nor a group are skipped.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Views without an id get a placeholder, since looking up an entry name for NO_ID
            // would throw.
            String name = view.getId() == View.NO_ID ? "(no id)" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(name + ": \"" + text.getText() + "\" (hint \"" + text.getHint() + "\")");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
