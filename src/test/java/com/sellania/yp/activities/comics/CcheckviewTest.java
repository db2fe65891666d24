/*
 * Tests ccheckview, the comics grid, from start to finish against feeds served by
 * TestSupport.Server. In each entry, the second category term is the cover URL and the content
 * text, with markup stripped, is the card label. The tests cover loading, caching the raw body in
 * SharedPreferences under the blog link, falling back to the cache offline, search on content, the
 * unlock code that opens MainActivity, and pull-to-refresh. They also cover the ad dialog before
 * the viewer, the exit dialog, and what bad or missing data leaves in the grid.
 */
package com.sellania.yp.activities.comics;

import static com.sellania.yp.TestSupport.cards;
import static com.sellania.yp.TestSupport.pressExitButton;
import static com.sellania.yp.TestSupport.pull;
import static com.sellania.yp.TestSupport.texts;
import static com.sellania.yp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellania.yp.R;
import com.sellania.yp.TestSupport;
import com.sellania.yp.activities.LetWatchActivity;
import com.sellania.yp.activities.LetWatchActivityTest;
import com.sellania.yp.activities.MainActivity;
import com.sellania.yp.activities.ViewerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CcheckviewTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    private String entry(String title, String content) {
        // The category list holds a plain label, then the cover URL. Title and content keep their
        // text under "$t". media$thumbnail is present unless a test removes it.
        return "{\"category\":[{\"term\":\"label\"},{\"term\":\"" + server.url("/cover.png") + "\"}],"
                + "\"title\":{\"$t\":\"" + title + "\"},\"content\":{\"$t\":\"" + content + "\"},"
                + "\"media$thumbnail\":{\"url\":\"t.png\"}}";
    }

    private String feed(String... entries) {
        return "{\"feed\":{\"entry\":[" + String.join(",", entries) + "]}}";
    }

    /** The grid as LetWatchActivity's Read button starts it. */
    private ccheckview start(String blogLink) throws Exception {
        // The JSON link is the server's /yp/posts.json, which the unlock test later expects in the
        // "js" extra.
        LetWatchActivity start = LetWatchActivityTest.start(blogLink, server.url("/yp/posts.json"));
        start.findViewById(R.id.btn3).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        // Returns right after setup, while the feed download may still be running; the typing test
        // depends on this.
        return Robolectric.buildActivity(ccheckview.class, intent).setup().get();
    }

    /** The grid once its feed has loaded. */
    private ccheckview open(String blogLink) throws Exception {
        ccheckview activity = start(blogLink);
        // A non-null adapter means the download ended and the grid was built; refreshing false
        // means the spinner has stopped.
        waitFor(() -> activity.adapter != null && !refreshing(activity));
        return activity;
    }

    private static boolean refreshing(ccheckview activity) {
        return ((SwipeRefreshLayout) activity.findViewById(R.id.swipeContainer)).isRefreshing();
    }

    private static View grid(ccheckview activity) {
        return activity.findViewById(R.id.recyclerviewid);
    }

    private static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void feedShowsAsTwoColumnGridAndIsCached() throws Exception {
        String body = feed(entry("t1", "<b>Red</b> Dragon"), entry("t2", "Blue sky"),
                entry("t3", "Green").replace(",\"media$thumbnail\":{\"url\":\"t.png\"}", ""));
        String blogLink = server.put("/feed", body);
        ccheckview activity = open(blogLink);

        // Markup is stripped, so "<b>Red</b> Dragon" shows as "Red Dragon".
        assertEquals(Arrays.asList("Red Dragon", "Blue sky", "Green"), texts(grid(activity)));
        TextView first = cards(grid(activity)).get(0);
        assertEquals(first.getParent().getParent(), cards(grid(activity)).get(1).getParent().getParent());
        // The first two cards share a row and the third starts a new one, which gives two columns.
        assertTrue(first.getParent().getParent() != cards(grid(activity)).get(2).getParent().getParent());
        // The loading dialog is closed once the feed has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The cache is the "MyData" preferences, keyed by blog link, holding the raw body exactly
        // as served.
        assertEquals(body, activity.getSharedPreferences("MyData", 0).getString(blogLink, null));
        ImageView cover = ((View) first.getParent()).findViewById(R.id.imv);
        ImageView header = activity.findViewById(R.id.pass);
        // Both the card cover and the header image at R.id.pass must load from the server.
        waitFor(() -> cover.getDrawable() != null && header.getDrawable() != null);
    }

    @Test
    public void offlineShowsTheCachedFeedAndOnlyToasts() throws Exception {
        String blogLink = server.put("/feed", feed(entry("t1", "Cached")));
        // The first open, while online, caches "Cached". The server then switches to "Fresh", but
        // offline the second open must still show the cached entry.
        open(blogLink);
        server.put("/feed", feed(entry("t1", "Fresh")));
        goOffline();

        ccheckview activity = open(blogLink);
        assertEquals(Collections.singletonList("Cached"), texts(grid(activity)));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Reset, so the next check proves the pull raises the toast again.
        ShadowToast.reset();
        pull(activity.findViewById(R.id.swipeContainer));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // An offline pull must not leave the spinner running.
        assertFalse(refreshing(activity));
        ((View) cards(grid(activity)).get(0).getParent()).performClick();
        assertEquals("No internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchFiltersOnContentWhateverTheCase() throws Exception {
        ccheckview activity = open(server.put("/feed",
                feed(entry("t1", "Red Dragon"), entry("t2", "Blue sky"), entry("t3", "dragon blue"))));
        EditText search = activity.findViewById(R.id.et);
        // The uppercase query matches "Red Dragon" and "dragon blue" but not "Blue sky", so
        // matching ignores case.
        search.setText("DRAGON");
        assertEquals(Arrays.asList("Red Dragon", "dragon blue"), texts(grid(activity)));
        // An empty query restores every entry in feed order.
        search.setText("");
        assertEquals(Arrays.asList("Red Dragon", "Blue sky", "dragon blue"), texts(grid(activity)));
    }

    @Test
    public void typingBeforeTheFirstDownloadEndsIsNoCrash() throws Exception {
        List<Runnable> downloads = new ArrayList<>();
        // Downloads are queued instead of run, so the activity stays mid-download until they are
        // run by hand.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        ccheckview activity = start(server.put("/feed", feed(entry("t1", "Red"))));
        // Cancels the loading dialog while the download is still queued.
        ShadowDialog.getLatestDialog().cancel();
        ((EditText) activity.findViewById(R.id.et)).setText("blue");
        downloads.forEach(Runnable::run);
        waitFor(() -> activity.adapter != null);
        // The grid shows "Red" even though "blue" was typed before the download ended; the early
        // query does not filter the later grid.
        assertEquals(Collections.singletonList("Red"), texts(grid(activity)));
    }

    @Test
    public void unlockCodeOpensThePostsNowAndOnEveryLaterStart() throws Exception {
        String blogLink = server.put("/feed", feed(entry("t1", "One")));
        // Two different codes are each typed into a fresh grid, and both must unlock.
        for (String code : new String[] {"555555", "\u1045\u1045\u1045\u1045\u1045\u1045"}) {
            ccheckview activity = open(blogLink);
            // Clearing "pref" makes each round start with no stored code.
            activity.getSharedPreferences("pref", 0).edit().clear().commit();
            ((EditText) activity.findViewById(R.id.et)).setText(code);
            // The code is stored under "password" exactly as typed.
            assertEquals(code, activity.getSharedPreferences("pref", 0).getString("password", null));
            Intent posts = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), posts.getComponent().getClassName());
            assertEquals(server.url("/yp/posts.json"), posts.getStringExtra("js"));
            assertEquals("banner-id", posts.getStringExtra("banner"));
            assertEquals("ini-id", posts.getStringExtra("ini"));
        }
        // With a code stored, a plain open starts MainActivity at once, without typing.
        Intent again = shadowOf(open(blogLink)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void pullReloadsTheFeed() throws Exception {
        String blogLink = server.put("/feed", feed(entry("t1", "Old")));
        ccheckview activity = open(blogLink);
        // Two entries replace the one, so the reload must show both.
        server.put("/feed", feed(entry("t1", "New"), entry("t2", "Newer")));
        pull(activity.findViewById(R.id.swipeContainer));
        waitFor(() -> !refreshing(activity));
        assertEquals(Arrays.asList("New", "Newer"), texts(grid(activity)));
    }

    @Test
    public void tapAsksForTheAdThenOpensTheEntryTitleInTheViewer() throws Exception {
        ccheckview activity = open(server.put("/feed", feed(entry("Title one", "Red"), entry("Title two", "Blue"))));
        ((EditText) activity.findViewById(R.id.et)).setText("blue");
        ((View) cards(grid(activity)).get(0).getParent()).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ads Loading....", shadowOf(dialog).getMessage().toString());
        // The ad dialog was created with its message and is no longer showing once the viewer has
        // been started.
        assertFalse(dialog.isShowing());
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Title two", viewer.getStringExtra("link"));
    }

    @Test
    public void backOpensTheExitDialog() throws Exception {
        ccheckview activity = open(server.put("/feed", feed(entry("t1", "One"))));
        activity.onBackPressed();
        assertEquals("Do You Want to Exit??", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Positive stays and starts an ACTION_VIEW intent; only Negative finishes the activity.
        assertFalse(pressExitButton(activity, DialogInterface.BUTTON_POSITIVE));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onBackPressed();
        assertTrue(pressExitButton(activity, DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void malformedEntryStopsTheParseAndKeepsTheEntriesBefore() throws Exception {
        ccheckview activity = open(server.put("/feed",
                feed(entry("t1", "Kept"), "{\"title\":{\"$t\":\"no category\"}}", entry("t3", "Dropped"))));
        assertEquals(Collections.singletonList("Kept"), texts(grid(activity)));
    }

    @Test
    public void invalidJsonOrAFailedDownloadLeavesTheGridEmptyAndTheCacheKept() throws Exception {
        // A body that is not valid JSON leaves an empty grid.
        assertTrue(texts(grid(open(server.put("/feed", "{not json")))).isEmpty());
        String blogLink = server.put("/cached", feed(entry("t1", "Cached")));
        open(blogLink);
        // An empty body empties the grid but does not overwrite the cache, so the offline open
        // afterwards still shows "Cached".
        server.put("/cached", "");
        assertTrue(texts(grid(open(blogLink))).isEmpty());
        goOffline();
        assertEquals(Collections.singletonList("Cached"), texts(grid(open(blogLink))));
    }
}
