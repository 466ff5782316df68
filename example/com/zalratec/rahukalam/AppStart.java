/*
 * Drives the app through its screens under Robolectric. start() keeps two stacks of the same
 * height: the live activities, and the request that opened each one. For the top activity it runs
 * the main looper through waitForNextActivity and records the screen with show. It then opens the
 * activity that was started, or taps Accept or Close, or stops. Finished activities are popped,
 * and a result is delivered to the activity beneath when the request had a request code.
 * screenCount is the only shared state, and it numbers the PNG files in the order they are taken.
 */
package com.zalratec.rahukalam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratec.rahukalam.utils.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.GeoNamesServer;
import stubs.RahuKaalServer;

/**
 * The app's start on its host, Robolectric: starts the stand-in servers and points the app at
 * them, grants what the home screen asks for, launches the launcher activity and follows each
 * activity the app opens, printing each screen's texts and writing a PNG of it under
 * target/screens. Its only input is a user's tap where a screen waits for one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * show increments this before use, so the first file is named "01-<ActivityName>.png".
     */
    private int screenCount = 0;

    @Test
    public void start() throws Exception {
        RahuKaalServer rahuKaal = new RahuKaalServer();
        GeoNamesServer geoNames = new GeoNamesServer();
        // The app builds its request URLs from these fields, so they must be set before the first
        // activity starts.
        AppConstants.rahukaalXmlUrl = rahuKaal.url() + "rahukaal-xml.asp?";
        AppConstants.geoNamesUrl = geoNames.url();
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before launch, so the app's permission checks succeed
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.VIBRATE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Deque<Activity> stack = new ArrayDeque<>();
        Deque<IntentForResult> openedBy = new ArrayDeque<>();
        stack.push(open(launch));
        // The launcher entry gets request code -1, so no result is delivered when it finishes.
        openedBy.push(new IntentForResult(launch, -1, null));
        while (!stack.isEmpty()) {
            Activity current = stack.peek();
            // The wait runs before show, so the screen is drawn after startup work and network
            // answers have had time to land.
            IntentForResult next = waitForNextActivity(current);
            show(current);
            if (next != null) {
                stack.push(open(next.intent));
                openedBy.push(next);
            } else if (!current.isFinishing() && !tap(current, "Accept") && !tap(current, "Close")) {
                break;
            }
            // The loop keeps popping while the new top is also finishing, so a chain of closed
            // screens unwinds in one pass.
            while (!stack.isEmpty() && stack.peek().isFinishing()) {
                Activity done = stack.pop();
                IntentForResult request = openedBy.pop();
                // Plain starts are recorded with code -1, and only codes of 0 or more came from
                // startActivityForResult.
                if (request.requestCode >= 0 && !stack.isEmpty()) {
                    shadowOf(stack.peek()).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            }
        }
        rahuKaal.stop();
        geoNames.stop();
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so the views are
        // laid out and can be drawn.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app run, its clock and its background work, until it opens an activity or 3 s pass. */
    private IntentForResult waitForNextActivity(Activity current) throws InterruptedException {
        // Each round advances the looper clock by 100 ms and sleeps 50 ms of real time for
        // background threads. That allows up to 6 s of app time and 3 s of wall time.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("=== " + name);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The latest dialog may belong to an earlier screen; checking isShowing skips dialogs that
        // were dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The bitmap uses the root's laid-out size; a width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third screen taken, of activity X, is saved as "03-X.png". Two digits
        // keep up to 99 files sorted in order.
        File png = new File(dir, String.format("%02d-%s.png", ++screenCount, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(" + png + ")");
    }

    private static void printTexts(View view) {
        // Texts are printed depth-first in view order, and hidden or empty texts are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The user's tap on the shown button with this text, if the screen has one. */
    private static boolean tap(Activity activity, String text) {
        View button = find(activity.getWindow().getDecorView(), text);
        if (button == null) {
            return false;
        }
        System.out.println("> tap " + text);
        // The click listener runs right away; anything it starts is picked up by the next
        // waitForNextActivity.
        button.performClick();
        return true;
    }

    private static View find(View view, String text) {
        // The text must match exactly, including case and spacing, and the first match in
        // depth-first order wins.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
