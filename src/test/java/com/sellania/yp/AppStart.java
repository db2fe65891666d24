/*
 * Launches one activity under Robolectric and prints what it shows instead of asserting anything.
 * It uses the launcher intent or, when the bloglink property is set, a LetWatchActivity intent
 * built from four properties. It builds and sets up that activity, then drains the main looper.
 * Finally it walks the window's views printing each shown TextView, then any showing dialog's
 * message and the latest toast.
 */
package com.sellania.yp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellania.yp.activities.LetWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, kept out of the normal test run (see README). It starts the
 * launcher activity as a tap on the icon does, or, given -Dbloglink -Djsonlink -Dbanner -Dini,
 * LetWatchActivity with those extras as the splash hands them on, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Only bloglink chooses the branch; the other three properties are copied as they are and
        // are null when unset.
        if (System.getProperty("bloglink") != null) {
            intent = new Intent(context, LetWatchActivity.class);
            for (String name : new String[] {"bloglink", "jsonlink", "banner", "ini"}) {
                intent.putExtra(name, System.getProperty(name));
            }
        }
        // The class is loaded by name from the intent's component, so both branches go through the
        // same reflective build.
        String name = intent.getComponent().getClassName();
        System.out.println("Starting " + name);
        Activity activity;
        try {
            activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
        } catch (RuntimeException e) {
            // Walks to the innermost cause so the printed reason is the root failure rather than a
            // wrapper. The method then returns normally, so a failed start still passes.
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            System.out.println("It stops: " + cause);
            return;
        }
        // Runs work posted to the main thread after setup, so views, dialogs and toasts it raises
        // are in place before printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen " + activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getMessage());
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first, so output follows the order of the view tree. A TextView that is not shown is
     * skipped, and since it is not a ViewGroup its branch ends there.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
