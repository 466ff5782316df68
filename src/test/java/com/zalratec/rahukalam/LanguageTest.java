/*
 * Drives the home screen and the language screen to check that choosing Hindi restarts the home
 * screen in Hindi and keeps Hindi after a fresh application start, and that choosing English
 * undoes it. Each choice also moves the push topic subscription. home() builds a home screen and
 * empties the queue of started activities. choose() walks the menu to the language screen and
 * hands that screen's result code back to the home screen. assertShownIn() and languageTopics()
 * then read the outcome. choose() relies on the emptied queue, because it returns whatever
 * activity the home screen starts next.
 */
package com.zalratec.rahukalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.zalratec.rahukalam.action.ChooseLangauge;
import com.zalratec.rahukalam.home.RahuKaalamDetails;
import com.zalratec.rahukalam.utils.CommonUtils;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LanguageTest extends AppTestCase {
    private static final Locale HINDI = new Locale("hi");

    /** The home screen once its times are shown; the promotion it opens is set aside. */
    private ActivityController<RahuKaalamDetails> home(Intent intent) throws InterruptedException {
        ActivityController<RahuKaalamDetails> home = Robolectric.buildActivity(RahuKaalamDetails.class, intent).setup();
        assertTrue(waitFor(() -> text(home.get(), R.id.txvTodayRahuKaalam).contains(":")));
        // Dropping the queued activities makes a later getNextStartedActivity return what the
        // test's own action starts.
        shadowOf(app).clearNextStartedActivities();
        return home;
    }

    /** Menu, Language, the given choice and Set (or Cancel); returns the home screen's next screen. */
    private Intent choose(ActivityController<RahuKaalamDetails> home, int radio, boolean set) {
        shadowOf(home.get()).clickMenuItem(R.id.menu_language);
        Intent request = shadowOf(app).getNextStartedActivity();
        home.pause();
        // The screen is built from the captured request so that its result can be routed back to
        // that same request.
        ActivityController<ChooseLangauge> screen = Robolectric.buildActivity(ChooseLangauge.class, request).setup();
        ((RadioButton) screen.get().findViewById(radio)).setChecked(true);
        if (set) {
            screen.get().goToSetLanguage(null);
        } else {
            screen.get().goToCancel(null);
        }
        screen.pause();
        home.resume();
        // No data intent is passed, only the result code; the home screen's reaction (a restart,
        // or nothing) becomes the next started activity, which is null when nothing starts.
        shadowOf(home.get()).receiveResult(request, shadowOf(screen.get()).getResultCode(), null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertShownIn(RahuKaalamDetails home, Locale locale) {
        String weekday = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, locale);
        assertTrue(text(home, R.id.txvTodayRahuKaalam).startsWith(weekday));
        // Locales are compared by identity, so callers must pass the HINDI constant itself to
        // expect the Hindi string; any other locale expects English.
        assertEquals(home.getString(R.string.today_rahu_kaal), locale == HINDI ? "आज का राहु काल" : "Today's Rahu Kaal");
    }

    private Set<String> languageTopics() {
        // The token comes from the preference file that InstanceID writes, and the topic sets come
        // from the file GcmPubSub writes under that token; with nothing stored, the result is an
        // empty set.
        String token = app.getSharedPreferences("com.google.android.gms.iid", 0).getString("token", "");
        return app.getSharedPreferences("com.google.android.gms.gcm.topics", 0).getStringSet(token, Collections.emptySet());
    }

    @Test
    public void hindiIsShownAfterTheRestartAndOnTheNextStartUntilEnglishIsChosen() throws Exception {
        ActivityController<RahuKaalamDetails> home = home(null);
        assertShownIn(home.get(), Locale.ENGLISH);

        // Cancel starts nothing and leaves the stored language value at 0.
        assertEquals(null, choose(home, R.id.radioHindi, false));
        assertEquals(0, CommonUtils.getLanguage(app));

        Intent restart = choose(home, R.id.radioHindi, true);
        assertEquals(RahuKaalamDetails.class.getName(), restart.getComponent().getClassName());
        home.pause();
        ActivityController<RahuKaalamDetails> hindiHome = home(restart);
        assertShownIn(hindiHome.get(), HINDI);
        assertTrue(waitFor(() -> languageTopics().contains("/topics/RAHUKALAM_HINDI")));

        // A new start of the app, whose process begins in the device's language.
        Locale.setDefault(Locale.ENGLISH);
        ((MyApplication) app).setLocale(Locale.ENGLISH);
        // onCreate runs again after the default locale is reset to English, so the Hindi shown
        // below must come from the stored choice.
        app.onCreate();
        hindiHome.pause();
        ActivityController<RahuKaalamDetails> nextStart = home(null);
        assertShownIn(nextStart.get(), HINDI);

        Intent back = choose(nextStart, R.id.radioEnglish, true);
        nextStart.pause();
        assertShownIn(home(back).get(), Locale.ENGLISH);
        // Both conditions are checked together because the switch has to add the English topic and
        // also remove the Hindi one.
        assertTrue(waitFor(() -> languageTopics().contains("/topics/RAHUKALAM_ENGLISH")
                && !languageTopics().contains("/topics/RAHUKALAM_HINDI")));
    }
}
