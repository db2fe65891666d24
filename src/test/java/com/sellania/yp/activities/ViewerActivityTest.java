/*
 * Tests ViewerActivity as it is reached from a tapped post. The post's link text is put into an
 * HTML page loaded with loadDataWithBaseURL, and the ad progress dialog is not left showing.
 * Clicked links open through an outside VIEW intent. A load error offers Try Again, which restarts
 * the viewer with its own intent. Back steps through the WebView's history.
 */
package com.sellania.yp.activities;

import static com.sellania.yp.TestSupport.cards;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellania.yp.R;
import com.sellania.yp.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /** The viewer as a tap on a post starts it. */
    private ViewerActivity open() throws Exception {
        // The link holds markup text rather than a URL, so the page check can find it embedded
        // exactly as written.
        MainActivity posts = MainActivityTest.open(server.put("/yp/posts.json",
                "[{\"cover\":\"c\",\"link\":\"Chapter <i>one</i>\",\"title\":\"A\"}]"));
        ((View) cards(posts.findViewById(R.id.recyclerviewid)).get(0).getParent()).performClick();
        Intent intent = shadowOf(posts).getNextStartedActivity();
        return Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheLinkTextInTheStyledPageAndHidesTheProgressWhenDone() throws Exception {
        ViewerActivity activity = open();
        WebView webView = activity.findViewById(R.id.webView);
        // Reads the data last passed to loadDataWithBaseURL; nothing is fetched from the network.
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The page is the assertion message, so a failure prints it.
        assertTrue(page, page.contains("#div1 {") && page.contains("<p style='color:green'>Chapter <i>one</i><br>"));
        ProgressDialog ads = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ads Loading....", shadowOf(ads).getMessage().toString());
        // The ad dialog exists with its message, but it is no longer showing once setup ends.
        assertFalse(ads.isShowing());
        // Calls the client's onPageFinished directly, as the WebView does when a page ends; the
        // progress bar must then be GONE.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///");
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void clickedLinkOpensOutside() throws Exception {
        ViewerActivity activity = open();
        WebView webView = activity.findViewById(R.id.webView);
        // Returning true means the WebView does not load the URL itself; the activity opens it
        // outside instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/a"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.org/a", outside.getDataString());
    }

    @Test
    public void loadErrorOffersTryAgainWhichStartsTheViewerAgain() throws Exception {
        ViewerActivity activity = open();
        WebView webView = activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Calls the four-argument onReceivedError directly with a host lookup failure.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.org/a");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try Again", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the click's restart and finish run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesBackInThePageHistory() throws Exception {
        ViewerActivity activity = open();
        WebView webView = activity.findViewById(R.id.webView);
        // Fakes a page history, so back has somewhere to go.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // One goBack call, and the activity stays, shows that back was used on the page rather
        // than on the screen.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }
}
