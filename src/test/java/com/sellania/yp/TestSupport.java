/*
 * Gives the Robolectric screen tests a local HTTP file server rule and helpers that drive the main
 * looper, collect card text views, and fake touches and dialog presses. Tests put bodies on Server
 * and pass its URLs to activities. They then call waitFor so background requests can finish while
 * the main looper runs their callbacks.
 */
package com.sellania.yp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the screen tests share: a file server on 127.0.0.1, and a user's moves on the screens. */
public final class TestSupport {
    /** A 1x1 PNG image. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    private TestSupport() {
    }

    /**
     * A test rule that serves small files on 127.0.0.1 at a random port, with an image at
     * /cover.png and /yp/ypimg.png. Unknown paths answer 404.
     */
    public static final class Server extends ExternalResource {
        private HttpServer server;
        /**
         * A concurrent map, because the server thread reads it while the test thread puts new
         * bodies in. Each instance starts with the shared image at both image paths.
         */
        private final Map<String, byte[]> files = new ConcurrentHashMap<>(Map.of("/cover.png", PNG, "/yp/ypimg.png", PNG));

        @Override
        protected void before() throws IOException {
            // Port 0 lets the system pick a free port, which url reads back; backlog 0 asks for
            // the system default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = files.get(exchange.getRequestURI().getPath());
                // A length of -1 sends the 404 with no body; for a 200 the length is the exact
                // byte count.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            });
            server.start();
        }

        /**
         * Valid only after before has started the server; the port is read again on each call.
         */
        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        /**
         * Replaces any earlier body at the path, so a later request gets the new content; returns
         * the full URL.
         */
        public String put(String path, String body) {
            files.put(path, body.getBytes(StandardCharsets.UTF_8));
            return url(path);
        }

        @Override
        protected void after() {
            server.stop(0);
        }
    }

    /** Runs the main looper until the condition holds, while background work answers. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The wait is capped at ten seconds from the first check.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs queued main-thread tasks, such as callbacks from finished requests; the
            // sleep gives the server and worker threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The cards' text views (R.id.maintv) from top to bottom, left to right. */
    public static List<TextView> cards(View view) {
        List<TextView> cards = new ArrayList<>();
        // A matching view is not searched further. Otherwise ViewGroups are walked depth-first in
        // child order, which gives the documented order for these lists.
        if (view.getId() == R.id.maintv) {
            cards.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cards.addAll(cards(((ViewGroup) view).getChildAt(i)));
            }
        }
        return cards;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView card : cards(view)) {
            texts.add(card.getText().toString());
        }
        return texts;
    }

    /** A finger pulls down on the view, from its top. */
    public static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        // Down at y 5, move to 150, up at 300, all at x 50 across 100 ms: a downward drag starting
        // at the top edge, as a swipe-to-refresh needs.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    /** Presses a button of the showing dialog; says whether the activity then finishes. */
    public static boolean pressExitButton(Activity activity, int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        // idle lets the dismissal, and any finish the button triggers, run before isFinishing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.isFinishing();
    }
}
