/*
 * Tests LetWatchActivity through its buttons and dialogs. The two language buttons rename the read
 * button and show a toast. The read button forwards all four extras to ccheckview. The exit
 * dialog's three buttons stay, rate or finish. A banner that gets no ad leaves the screen usable.
 * start is shared with the other screen tests, which begin their flows from it.
 */
package com.sellania.yp.activities;

import static com.sellania.yp.TestSupport.pressExitButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import com.sellania.yp.R;
import com.sellania.yp.activities.comics.ccheckview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LetWatchActivityTest {
    /** LetWatchActivity as the splash starts it, with its four extras. */
    public static LetWatchActivity start(String blogLink, String jsonLink) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LetWatchActivity.class)
                .putExtra("bloglink", blogLink).putExtra("jsonlink", jsonLink)
                .putExtra("banner", "banner-id").putExtra("ini", "ini-id");
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views are ready when it is returned.
        return Robolectric.buildActivity(LetWatchActivity.class, intent).setup().get();
    }

    @Test
    public void languageButtonsSetTheReadButtonText() {
        LetWatchActivity activity = start("http://127.0.0.1:1/b", "http://127.0.0.1:1/yp/j");
        Button read = activity.findViewById(R.id.btn3);
        activity.findViewById(R.id.btn2).performClick();
        // Compared escape by escape, so any change to this label must change the expected string
        // too.
        assertEquals("\u1000\u103c\u100a\u103a\u1037\u101b\u1014\u103a \u1014\u103e\u102d\u1015\u103a\u1015\u102b",
                read.getText().toString());
        assertEquals("Myanmar Language Changed Successfully", ShadowToast.getTextOfLatestToast());
        // Switching back checks the language change works in both directions, not only once.
        activity.findViewById(R.id.btn1).performClick();
        assertEquals("Let Read Book Here", read.getText().toString());
        assertEquals("English Language Changed Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readStartsTheComicsGridWithTheFourExtras() {
        LetWatchActivity activity = start("http://127.0.0.1:1/b", "http://127.0.0.1:1/yp/j");
        activity.findViewById(R.id.btn3).performClick();
        // getNextStartedActivity only records the intent, so ccheckview is never created here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ccheckview.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/b", next.getStringExtra("bloglink"));
        assertEquals("http://127.0.0.1:1/yp/j", next.getStringExtra("jsonlink"));
        assertEquals("banner-id", next.getStringExtra("banner"));
        assertEquals("ini-id", next.getStringExtra("ini"));
    }

    @Test
    public void exitDialogRatesLeavesOrStays() {
        LetWatchActivity activity = start("http://127.0.0.1:1/b", "http://127.0.0.1:1/yp/j");
        activity.findViewById(R.id.back).performClick();
        assertEquals("Do You Want to Exit??", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Neutral dismisses the dialog without finishing the activity.
        assertFalse(pressExitButton(activity, DialogInterface.BUTTON_NEUTRAL));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // A back key down and up pair opens the same exit dialog that the back view's click
        // opened.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Positive keeps the activity open and starts an ACTION_VIEW intent whose URI begins with
        // the store details prefix.
        assertFalse(pressExitButton(activity, DialogInterface.BUTTON_POSITIVE));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().startsWith("https://play.google.com/store/apps/details?id="));

        activity.onBackPressed();
        // Only Negative finishes the activity.
        assertTrue(pressExitButton(activity, DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void bannerThatFillsNoAdShowsItsErrorAndTheScreenKeepsWorking() {
        LetWatchActivity activity = start("http://127.0.0.1:1/b", "http://127.0.0.1:1/yp/j");
        // Under Robolectric the banner load ends in a no-fill error, which the activity shows as a
        // toast; the adView container still holds exactly one child.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: No fill"));
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.adView)).getChildCount());
        activity.findViewById(R.id.btn2).performClick();
        assertEquals("Myanmar Language Changed Successfully", ShadowToast.getTextOfLatestToast());
    }
}
