/*
 * Drives the Rahu Kaal alert and the home-screen widget end to end under Robolectric. Each test
 * saves a place, then sends the app's broadcasts or fires its scheduled alarms through
 * ShadowAlarmManager. It then checks the alarms, notifications and widget views that result.
 * saveDelhiWithStartIn picks a place time zone that puts today's window start a chosen number of
 * minutes from the device's now, so one test can have the alarm set well before the window and
 * fired just ahead of it. Alarms are found by the action of their saved intent, so the tests rely
 * on the app giving each PendingIntent its own action.
 */
package com.zalratec.rahukalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.zalratec.rahukalam.action.MyWidgetProvider;
import com.zalratec.rahukalam.action.SearchCityGoogle;
import com.zalratec.rahukalam.action.WidgetConfig;
import com.zalratec.rahukalam.utils.AppConstants;
import com.zalratec.rahukalam.utils.RahukalAlertBroadcast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class AlertAndWidgetTest extends AppTestCase {

    /**
     * Shadow of the system AlarmManager, so tests can list the alarms the app set and fire them at
     * once instead of waiting for real time.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The scheduled alarm for this action, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(String action) {
        // Matches on the action of the intent wrapped in each alarm's PendingIntent; the first
        // match is returned.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Epoch milliseconds of today at an HH:mm time in the device's default zone, the same basis as
     * an alarm's triggerAtTime; e.g. "13:30" with the device at GMT+05:00 is 08:30 UTC today.
     */
    private static long todayAt(String time) {
        return LocalDate.now().atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Saves New Delhi in a time zone that puts today's Rahu Kaal start this many minutes from
     * now on the device's clock (set to late morning, away from midnight); returns its times.
     */
    private String[] saveDelhiWithStartIn(int minutes) {
        // Late morning keeps now, plus or minus the hour used by the tests, inside today, so the
        // shifted start stays on today's date.
        setDeviceHour(10);
        savePlace(place("New Delhi", "028", "36", "N", "077", "12", "E", "0"));
        // With the zone saved as 0, index 1 of the result is the start, read here as minutes of
        // the day at offset zero.
        int utcStart = LocalTime.parse(RahukalAlertBroadcast.getTodayRahuKaal(app)[1]).toSecondOfDay() / 60;
        // Target start in minutes of the device's local day.
        int wanted = LocalTime.now().toSecondOfDay() / 60 + minutes;
        // The offset in hours that moves the start onto the target, folded into -12 up to just
        // under +12; e.g. start 06:50 (410) and target 11:00 (660) give floorMod(660 - 410 + 720,
        // 1440) - 720 = 250, so zone 4.1666… hours.
        double zone = (Math.floorMod(wanted - utcStart + 720, 1440) - 720) / 60.0;
        // Same place saved again with only the zone changed, so the times read next move with the
        // new offset.
        savePlace(place("New Delhi", "028", "36", "N", "077", "12", "E", String.valueOf(zone)));
        return RahukalAlertBroadcast.getTodayRahuKaal(app);
    }

    private void alertSettings(boolean on) {
        // MinuteBeforeAlert is stored as an index, not a minute count; commit writes
        // synchronously, so the receiver sees these values at once.
        app.getSharedPreferences(AppConstants.prefsName, 0).edit().putBoolean("NeedRahukaalAlert", on)
                .putInt("MinuteBeforeAlert", 2).putBoolean("NeedVibrationsAlert", false)
                .putBoolean("NeedSoundAlert", true).commit();
    }

    @Test
    public void alertIsScheduledBeforeTheWindowAndPostedWithinIt() throws Exception {
        alertSettings(true);
        String[] later = saveDelhiWithStartIn(60);
        // With the window an hour away, ACTION_SHOW_ALERT should only schedule the alert and not
        // post anything yet.
        app.sendBroadcast(new Intent(RahukalAlertBroadcast.ACTION_SHOW_ALERT));
        // 15 minutes, the third of the minute options, before the start.
        assertTrue(waitFor(() -> alarmFor(RahukalAlertBroadcast.ACTION_SHOW_ALERT) != null));
        ShadowAlarmManager.ScheduledAlarm alert = alarmFor(RahukalAlertBroadcast.ACTION_SHOW_ALERT);
        // The trigger is the start in the device's zone less 15 minutes, compared to the
        // millisecond.
        assertEquals(todayAt(later[1]) - 15 * 60000L, alert.triggerAtTime);
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

        // The alarm's moment has come: Rahu Kaal starts in 10 minutes.
        String[] soon = saveDelhiWithStartIn(10);
        // Firing delivers the saved intent now, while the newly saved place puts the start 10
        // minutes off, inside the 15-minute lead, so this time a notification is posted.
        alarms().fireAlarm(alert);
        assertTrue(waitFor(() -> shadowOf(notifications()).getAllNotifications().size() == 1));
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        // Content text is the place name, then the start and end at indices 1 and 2 of
        // getTodayRahuKaal.
        assertEquals("New Delhi: " + soon[1] + " - " + soon[2], shadowOf(shown).getContentText().toString());
        // Vibration off, sound on: the notification's channel says so.
        NotificationChannel channel = notifications().getNotificationChannel(shown.getChannelId());
        assertFalse(channel.shouldVibrate());
        assertNotNull(channel.getSound());
        // The Notification's own vibrate pattern stays unset as well.
        assertNull(shown.vibrate);
        // Once posted, no ACTION_SHOW_ALERT alarm is left scheduled.
        assertNull(alarmFor(RahukalAlertBroadcast.ACTION_SHOW_ALERT));
    }

    @Test
    public void alertsOffScheduleAndPostNothing() throws Exception {
        alertSettings(false);
        // A start five minutes past would otherwise be near enough to alert; with alerts off the
        // daily alarm must still leave no alarms at all.
        saveDelhiWithStartIn(-5);
        app.sendBroadcast(new Intent(RahukalAlertBroadcast.ACTION_DAILY_ALARM));
        // settle rather than waitFor, because the check is that nothing appears during a fixed
        // wait.
        settle();
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void configuredWidgetShowsTodayAndFollowsANewPlace() throws Exception {
        alertSettings(false);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs the provider's enable path, which the next check expects to set
        // RahukalWidgetIsActive.
        int widgetId = widgets.createWidget(MyWidgetProvider.class, R.layout.widget);
        SharedPreferences prefs = app.getSharedPreferences(AppConstants.prefsName, 0);
        assertTrue(prefs.getBoolean("RahukalWidgetIsActive", false));

        WidgetConfig config = start(WidgetConfig.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // Confirming the configuration sets RESULT_OK and pushes a first view that reads
        // "Loading..." before any times are filled in.
        config.findViewById(R.id.btnWidgetConfig).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        TextView shown = (TextView) widgets.getViewFor(widgetId).findViewById(R.id.tvConfigInput);
        assertEquals("Loading...", shown.getText().toString());
        // Configuring also schedules the day-change alarm.
        assertNotNull(alarmFor(MyWidgetProvider.ACTION_DAY_CHANGE));

        // Firing ACTION_ALERT_UPDATE makes the provider fill in the saved place and today's
        // window.
        alarms().fireAlarm(alarmFor(MyWidgetProvider.ACTION_ALERT_UPDATE));
        String[] today = RahukalAlertBroadcast.getTodayRahuKaal(app);
        String delhi = "New Delhi\n" + today[1] + " - " + today[2];
        assertTrue(waitFor(() -> delhi.equals(((TextView) widgets.getViewFor(widgetId).findViewById(R.id.tvConfigInput)).getText().toString())));

        // setPlace(null) on a fresh SearchCityGoogle runs with AppConstants.placeData preset to
        // Pune, skipping the search; the ACTION_UPDATE_WIDGET alarm must then show Pune.
        AppConstants.placeData = place("Pune, Maharashtra, India", "18", "31", "N", "73", "51", "E", "5.5");
        start(SearchCityGoogle.class).setPlace(null);
        alarms().fireAlarm(alarmFor(MyWidgetProvider.ACTION_UPDATE_WIDGET));
        String[] pune = RahukalAlertBroadcast.getTodayRahuKaal(app);
        String puneText = "Pune, Maharashtra, India\n" + pune[1] + " - " + pune[2];
        assertTrue(waitFor(() -> puneText.equals(((TextView) widgets.getViewFor(widgetId).findViewById(R.id.tvConfigInput)).getText().toString())));

        // onReceive is called directly with the disabled action, which the system sends when the
        // last widget is removed, and must clear the active flag.
        new MyWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertFalse(prefs.getBoolean("RahukalWidgetIsActive", true));
    }
}
