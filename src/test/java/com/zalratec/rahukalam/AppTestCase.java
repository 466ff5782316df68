/*
 * Sets up each of the app's Robolectric tests. Before each test it points the app's URLs at local
 * RahuKaalServer and GeoNamesServer instances, grants permissions, mounts external storage, sets
 * storage paths and clears PrefsManager's statics; after each test it restores the default time
 * zone and locale. Subclasses move the device clock with setDeviceHour, open screens with start,
 * and wait for the app's asynchronous work with waitFor or settle. Both of these step the main
 * looper and sleep, so background threads can post back. Smaller helpers read shown text and the
 * next started activity, and build or save PlaceSettings.
 */
package com.zalratec.rahukalam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratec.rahukalam.base.BaseActivity;
import com.zalratec.rahukalam.model.PlaceSettings;
import com.zalratec.rahukalam.utils.AppConstants;
import com.zalratec.rahukalam.utils.CommonUtils;
import com.zalratec.rahukalam.utils.PrefsManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.GeoNamesServer;
import stubs.RahuKaalServer;

/**
 * What the tests share: the stand-in servers, a device with its time zone, storage and the home
 * screen's permissions, and ways to let the app's background work finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Static, so the servers are created on first use and shared by later tests in the same JVM;
     * only the URLs are applied again per test.
     */
    static RahuKaalServer rahuKaal;
    static GeoNamesServer geoNames;
    protected Application app;
    private final TimeZone deviceZone = TimeZone.getDefault();
    private final Locale deviceLocale = Locale.getDefault();

    @Before
    public void setUpDevice() throws Exception {
        if (rahuKaal == null) {
            rahuKaal = new RahuKaalServer();
            geoNames = new GeoNamesServer();
        }
        // Assigned before every test because a test may overwrite this static field, as the
        // unreachable-service test does.
        AppConstants.rahukaalXmlUrl = rahuKaal.url() + "rahukaal-xml.asp?";
        AppConstants.geoNamesUrl = geoNames.url();
        app = RuntimeEnvironment.getApplication();
        // Granted ahead of time so screens that ask for permissions go straight on; a test can
        // deny some again afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.VIBRATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both storage directories sit under the external storage directory just marked as
        // mounted.
        AppConstants.outputDirPath = new File(Environment.getExternalStorageDirectory(), "Raahukaal").getPath();
        com.zalratec.rahukalam.libojas.AppConstants.storageDir = new File(Environment.getExternalStorageDirectory(), "RahuKalam").getPath();
        // Statics the app keeps for the life of its process start fresh with each test's process.
        BaseActivity.adContainer = null;
        // Reflection clears these private statics so PrefsManager builds itself again against this
        // test's Application; renaming any of these fields makes getDeclaredField throw and every
        // test fail at setup.
        for (String name : new String[]{"instance", "prefs", "appContext"}) {
            Field field = PrefsManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Puts the device in the time zone whose clock shows this hour now. */
    protected static void setDeviceHour(int hour) {
        // Whole-hour offset from UTC, folded into -12..+11; e.g. at 22:00 UTC asking for 10 gives
        // floorMod(10 - 22 + 12, 24) - 12 = -12, and 22:00 at GMT-12:00 is 10:00.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        // %+03d gives a sign and two digits, e.g. GMT+05:00 or GMT-12:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @After
    public void restoreTimeZoneAndLocale() {
        // Puts back the zone and locale captured when the test instance was built, undoing
        // setDeviceHour and any locale change.
        TimeZone.setDefault(deviceZone);
        Locale.setDefault(deviceLocale);
    }

    /** Runs the main thread and lets background work go on until the condition holds (10 s at most). */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms looper time plus a 50 ms sleep; on timeout it returns false, so the
        // caller's assertTrue fails.
        for (int i = 0; i < 200; i++) {
            // idleFor moves the paused main looper's clock forward and runs tasks that come due,
            // such as results posted by background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            // The real sleep gives other threads time to run, since looper time alone does not
            // move them.
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main thread and background work for a while, for checks that nothing happens. */
    protected static void settle() throws InterruptedException {
        // A fixed 40 rounds with no early exit, about 2 s of looper time and 2 s of wall time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The class of the next activity the app opened, or null. */
    protected String nextActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity removes the intent from the queue, so each call returns the
        // following one.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every shown text of a view tree, one a line. */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // isShown is false when the view or any ancestor is not visible, so hidden texts are left
        // out.
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    protected static PlaceSettings place(String name, String latDeg, String latMin, String latDir,
                                         String longDeg, String longMin, String longDir, String tz) {
        PlaceSettings place = new PlaceSettings();
        place.setPlaceName(name);
        place.setLatDeg(latDeg);
        place.setLatMin(latMin);
        place.setLatDir(latDir);
        place.setLongDeg(longDeg);
        place.setLongMin(longMin);
        place.setLongDir(longDir);
        // The zone is stored twice: as a name with a GMT prefix, e.g. "GMT5.5", and as the bare
        // number string.
        place.setTzName("GMT" + tz);
        place.setTzValue(tz);
        return place;
    }

    protected void savePlace(PlaceSettings place) {
        CommonUtils.saveLocation(place, app);
    }
}
