/*
 * Tests MainActivity, the posts list, reached the way a user reaches it: LetWatchActivity's read
 * button, then ccheckview's unlock code, then the JSON link served by TestSupport.Server. The
 * tests cover the array shown in reverse, objects missing a key left out, pull-to-refresh fetching
 * again, a failed parse emptying the list, a tap opening ViewerActivity, and the exit dialog.
 */
package com.sellania.yp.activities;

import static com.sellania.yp.TestSupport.cards;
import static com.sellania.yp.TestSupport.pressExitButton;
import static com.sellania.yp.TestSupport.pull;
import static com.sellania.yp.TestSupport.texts;
import static com.sellania.yp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellania.yp.R;
import com.sellania.yp.TestSupport;
import com.sellania.yp.activities.comics.ccheckview;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    private String post(String title) {
        // One post object whose cover is the server's image and whose link is "link of " plus the
        // title, so a tap can be traced to its post.
        return "{\"cover\":\"" + server.url("/cover.png") + "\",\"link\":\"link of " + title + "\",\"title\":\"" + title + "\"}";
    }

    /** The posts list as ccheckview's unlock code starts it. */
    public static MainActivity open(String jsonLink) throws Exception {
        LetWatchActivity start = LetWatchActivityTest.start("http://127.0.0.1:1/feed", jsonLink);
        start.findViewById(R.id.btn3).performClick();
        ccheckview grid = Robolectric.buildActivity(ccheckview.class, shadowOf(start).getNextStartedActivity()).setup().get();
        ((EditText) grid.findViewById(R.id.et)).setText("555555");
        Intent intent = shadowOf(grid).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits for the first fetch to end, so callers see the loaded list.
        waitFor(() -> !refreshing(activity));
        return activity;
    }

    private static boolean refreshing(MainActivity activity) {
        return ((SwipeRefreshLayout) activity.findViewById(R.id.swipeContainer)).isRefreshing();
    }

    private static View list(MainActivity activity) {
        return activity.findViewById(R.id.recyclerviewid);
    }

    @Test
    public void postsShowLastFirstWithTheirCovers() throws Exception {
        MainActivity activity = open(server.put("/yp/posts.json", "[" + post("A") + "," + post("B") + "," + post("C") + "]"));
        // Served as A, B, C, so the screen shows C, B, A.
        assertEquals(Arrays.asList("C", "B", "A"), texts(list(activity)));
        // Unlike the comics grid, where the first two cards share a grandparent, here they must
        // not share one.
        assertTrue(cards(list(activity)).get(0).getParent().getParent() != cards(list(activity)).get(1).getParent().getParent());
        ImageView cover = ((View) cards(list(activity)).get(0).getParent()).findViewById(R.id.imv);
        // The cover comes from the server through Glide asynchronously, so the test polls until a
        // drawable is set.
        waitFor(() -> cover.getDrawable() != null);
    }

    @Test
    public void objectLackingAKeyIsLeftOutAndTheOthersShow() throws Exception {
        // The middle object has only a title, so it is left out and A and C still show in reverse.
        MainActivity activity = open(server.put("/yp/posts.json", "[" + post("A") + ",{\"title\":\"no link\"}," + post("C") + "]"));
        assertEquals(Arrays.asList("C", "A"), texts(list(activity)));
    }

    @Test
    public void pullAsksForTheArrayAgain() throws Exception {
        MainActivity activity = open(server.put("/yp/posts.json", "[" + post("A") + "]"));
        // The body is replaced before the pull, so only a new request can show B.
        server.put("/yp/posts.json", "[" + post("A") + "," + post("B") + "]");
        pull(activity.findViewById(R.id.swipeContainer));
        // The spinner must show as soon as the pull ends, before the response arrives.
        assertTrue(refreshing(activity));
        waitFor(() -> !refreshing(activity));
        assertEquals(Arrays.asList("B", "A"), texts(list(activity)));
    }

    @Test
    public void failedRequestStopsTheSpinnerSaysSoAndLeavesNoStaleRows() throws Exception {
        MainActivity activity = open(server.put("/yp/posts.json", "[" + post("A") + "]"));
        // "not json" makes the array request fail with a Volley ParseError, whose class name
        // starts the toast; row A from before must also be gone.
        server.put("/yp/posts.json", "not json");
        pull(activity.findViewById(R.id.swipeContainer));
        waitFor(() -> !refreshing(activity));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: com.android.volley.ParseError"));
        assertTrue(texts(list(activity)).isEmpty());
    }

    @Test
    public void tapOpensThePostLinkInTheViewer() throws Exception {
        MainActivity activity = open(server.put("/yp/posts.json", "[" + post("A") + "," + post("B") + "]"));
        List<android.widget.TextView> cards = cards(list(activity));
        ((View) cards.get(1).getParent()).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("link of A", viewer.getStringExtra("link"));
        // "ini-id" comes from LetWatchActivityTest.start and is passed through every screen to the
        // viewer.
        assertEquals("ini-id", viewer.getStringExtra("ini"));
    }

    @Test
    public void backOpensTheMyanmarExitDialog() throws Exception {
        // An empty array is enough here, because the back flow needs no posts.
        MainActivity activity = open(server.put("/yp/posts.json", "[]"));
        activity.onBackPressed();
        // The neutral button's label is compared escape by escape.
        assertEquals("\u1019\u1011\u103d\u1000\u103a\u1018\u1030\u1038",
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertFalse(pressExitButton(activity, DialogInterface.BUTTON_NEUTRAL));
        activity.onBackPressed();
        // Positive keeps the activity and starts an ACTION_VIEW intent.
        assertFalse(pressExitButton(activity, DialogInterface.BUTTON_POSITIVE));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onBackPressed();
        assertTrue(pressExitButton(activity, DialogInterface.BUTTON_NEGATIVE));
    }
}
