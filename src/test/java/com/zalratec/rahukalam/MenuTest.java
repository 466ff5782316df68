/*
 * Exercises the home screen's menu: the screen each item opens, the privacy and store pages, the
 * share and email-screen intents, the popup list opened by the menu key, a connectivity broadcast,
 * and the rate prompt. The rate prompt keeps its counts in the "rate_app" preferences. home()
 * starts the home screen, waits for its times and empties the started-activity queue, so that
 * menu() returns exactly the activity one menu click starts.
 */
package com.zalratec.rahukalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.zalratec.rahukalam.action.AboutUs;
import com.zalratec.rahukalam.action.ActCityDetail;
import com.zalratec.rahukalam.action.ActVisitAstrosage;
import com.zalratec.rahukalam.action.ChooseCitySearchType;
import com.zalratec.rahukalam.action.ChooseLangauge;
import com.zalratec.rahukalam.action.ConfigureWidget;
import com.zalratec.rahukalam.action.OurOtherProducts;
import com.zalratec.rahukalam.dialogs.PopupListDialog;
import com.zalratec.rahukalam.home.RahuKaalamDetails;
import com.zalratec.rahukalam.utils.AppConstants;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes drawing produce real pixels, which the email-screen test reads back
 * from the saved image.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest extends AppTestCase {

    private RahuKaalamDetails home() throws InterruptedException {
        RahuKaalamDetails home = start(RahuKaalamDetails.class);
        assertTrue(waitFor(() -> text(home, R.id.txvTodayRahuKaalam).contains(":")));
        shadowOf(app).clearNextStartedActivities();
        return home;
    }

    private Intent menu(RahuKaalamDetails home, int item) {
        shadowOf(home).clickMenuItem(item);
        return shadowOf(app).getNextStartedActivity();
    }

    private static String loadedUrl(android.app.Activity screen, int webView) {
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void menuItemsAndThePopupOpenTheirScreens() throws Exception {
        RahuKaalamDetails home = home();
        // Each row pairs a menu item id with the activity class it must start; the loop casts both
        // cells back to their types.
        Object[][] routes = {{R.id.menu_select_city, ChooseCitySearchType.class}, {R.id.menu_language, ChooseLangauge.class},
                {R.id.menu_city_details, ActCityDetail.class}, {R.id.menu_rahu_kal_alert, ConfigureWidget.class},
                {R.id.menu_about_us, AboutUs.class}, {R.id.menu_our_other_software, OurOtherProducts.class}};
        for (Object[] route : routes) {
            assertEquals(((Class<?>) route[1]).getName(), menu(home, (Integer) route[0]).getComponent().getClassName());
        }
        Intent privacy = menu(home, R.id.menu_privacy_policy);
        // The same OurOtherProducts screen loads the privacy page when started with the privacy
        // intent and the developer's store listing when started without it.
        assertTrue(loadedUrl(start(OurOtherProducts.class, privacy), R.id.webview).contains("privacy-policy"));
        assertTrue(loadedUrl(start(OurOtherProducts.class), R.id.webview).contains("store/apps/developer"));
        assertEquals("Version 1.0.1", text(start(AboutUs.class), R.id.tvAppVersion));

        Intent share = menu(home, R.id.menu_share_app);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT; its text must carry the app
        // name with no HTML line breaks left in it.
        String shared = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("App Name: RahuKalam") && !shared.contains("<br/>"));

        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        PopupListDialog popup = (PopupListDialog) ShadowDialog.getLatestDialog();
        ListView items = popup.findViewById(R.id.lstPopupItems);
        // Clicking position 1 must open the city-search screen and dismiss the popup.
        items.performItemClick(items.getChildAt(1), 1, 1);
        assertEquals(ChooseCitySearchType.class.getName(), nextActivity());
        assertFalse(popup.isShowing());

        assertEquals("https://www.horoscope-portal.example", loadedUrl(start(ActVisitAstrosage.class), R.id.webViewAstro));
        // isOnline is forced to false before the broadcast, so the later true can only have been
        // set by the receiver reacting to it.
        AppConstants.isOnline = false;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertTrue(AppConstants.isOnline);
    }

    @Test
    public void emailScreenSharesAnImageOfTheHomeScreen() throws Exception {
        RahuKaalamDetails home = home();
        Intent chooser = menu(home, R.id.menu_email_screen);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // The image is shared through a content URI under the app's provider authority, not as a
        // raw file path.
        assertEquals("com.zalratec.rahukalam.provider", image.getAuthority());

        File[] saved = new File(AppConstants.outputDirPath).listFiles();
        assertEquals(1, saved.length);
        // Exactly one file must be in outputDirPath, and the shared URI's path must end with that
        // file's name.
        assertTrue(image.getPath().endsWith(saved[0].getName()));
        byte[] file = java.nio.file.Files.readAllBytes(saved[0].toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(file, 0, file.length);
        assertEquals(home.getWindow().getDecorView().getWidth(), shot.getWidth());
        int dark = 0;
        // The loop samples every second pixel in each direction and counts a sample as dark when
        // both its red and green are below 100. A 480×800 image, for example, gives 240×400 =
        // 96,000 samples; more than 200 dark ones shows that text was drawn.
        for (int y = 0; y < shot.getHeight(); y += 2) {
            for (int x = 0; x < shot.getWidth(); x += 2) {
                dark += Color.red(shot.getPixel(x, y)) < 100 && Color.green(shot.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        assertTrue("the screen's text shows as dark pixels: " + dark, dark > 200);
    }

    @Test
    public void rateDialogWaitsForFiveLaunchesAndThreeDaysAndStopsAfterNever() throws Exception {
        RahuKaalamDetails home = home();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Five back presses raise no dialog while the first-launch date has not been moved back by
        // the test.
        for (int launch = 1; launch <= 5; launch++) {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 259,200,000 ms is 3 × 24 × 60 × 60 × 1000, and the extra 60,000 ms puts the stored date
        // one minute beyond three days ago.
        long threeDaysAgo = System.currentTimeMillis() - 259200000L - 60000L;
        app.getSharedPreferences("rate_app", 0).edit().putLong("date_first_launch", threeDaysAgo).commit();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate), shadowOf(rate).getTitle().toString());

        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // Clearing the recorded dialogs ensures the next null check sees only a dialog raised
        // after "never" was chosen.
        ShadowAlertDialog.reset();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateNowWithoutAStoreAppClosesThePromptForGood() throws Exception {
        RahuKaalamDetails home = home();
        // With the count at 4 and the first-launch date 1 ms after the epoch, a single back press
        // is enough to raise the prompt.
        app.getSharedPreferences("rate_app", 0).edit().putLong("launch_count", 4).putLong("date_first_launch", 1L).commit();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // checkActivities(true) makes starting an intent that no installed activity handles throw,
        // here the store link; the prompt must still end with dontshowagain stored.
        shadowOf(app).checkActivities(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(app.getSharedPreferences("rate_app", 0).getBoolean("dontshowagain", false));
    }
}
