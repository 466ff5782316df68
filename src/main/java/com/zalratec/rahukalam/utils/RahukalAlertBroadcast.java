package com.zalratec.rahukalam.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.calculation.RahuKaalamCalculator;
import com.zalratec.rahukalam.home.RahuKaalamDetails;
import com.zalratec.rahukalam.model.PlaceSettings;
import com.zalratec.rahukalam.model.StringTable;

import java.util.Calendar;

/**
 * Warns the chosen minutes before today's Rahu Kaal. Either action, when alerts are on, looks up
 * today's times: before the warning it sets a one-shot alarm back to this receiver for the
 * warning's moment; from then until Rahu Kaal ends it posts the notification.
 */
public class RahukalAlertBroadcast extends BroadcastReceiver {
    public static final String ACTION_DAILY_ALARM = "com.zalratec.rahukalam.ACTION_DAILY_ALARM";
    public static final String ACTION_SHOW_ALERT = "com.zalratec.rahukalam.ACTION_SHOW_ALERT";

    @Override
    public void onReceive(final Context context, Intent intent) {
        final SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        // The alert settings screen shows alerts on until the user turns them off.
        if (!prefs.getBoolean("NeedRahukaalAlert", true)) {
            return;
        }
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            public void run() {
                try {
                    checkAlert(context, prefs);
                } catch (Exception e) {
                    // Without today's times there is nothing to warn of.
                } finally {
                    result.finish();
                }
            }
        }).start();
    }

    private void checkAlert(Context context, SharedPreferences prefs) {
        String[] today = getTodayRahuKaal(context);
        String[] minuteOptions = context.getResources().getStringArray(R.array.alert_minute_options);
        int minutes = Integer.parseInt(minuteOptions[prefs.getInt("MinuteBeforeAlert", 0)]);
        long start = todayAt(today[1]);
        long end = todayAt(today[2]);
        long alertTime = start - minutes * 60000L;
        long now = System.currentTimeMillis();
        if (now < alertTime) {
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SHOW_ALERT), 0);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, alertTime, pending);
        } else if (now < end) {
            showAlert(context, prefs, today);
        }
    }

    private void showAlert(Context context, SharedPreferences prefs, String[] today) {
        boolean vibrate = prefs.getBoolean("NeedVibrationsAlert", true);
        boolean sound = prefs.getBoolean("NeedSoundAlert", true);
        // A channel's vibration and sound can't change once made, so each choice has its own.
        String channelId = "rahukaal_alert_" + (vibrate ? 1 : 0) + (sound ? 1 : 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(context.getString(R.string.rahukal_alert_title))
                .setContentText(today[0] + ": " + today[1] + " - " + today[2])
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.rahukal_alert_title), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(vibrate);
            if (!sound) {
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
        }
        if (vibrate) {
            builder.setVibrate(new long[]{0, 500, 300, 500});
        }
        if (sound) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        manager.notify(R.string.rahukal_alert_title, builder.build());
    }

    /**
     * Today's Rahu Kaal at the saved place as {place name, start, end}. It waits for the network,
     * so it must not run on the main thread.
     */
    public static String[] getTodayRahuKaal(Context context) {
        PlaceSettings place = RahuKaalamDetails.loadPlaceSettings(context);
        Calendar cal = Calendar.getInstance();
        StringTable table = new RahuKaalamCalculator().calculate(cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), place);
        return new String[]{place.getPlaceName(), table.getNames()[0], table.getValues()[0]};
    }

    /**
     * Today's date at a clock time written "HH:mm:ss".
     */
    private static long todayAt(String time) {
        String[] parts = time.trim().split(":");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        cal.set(Calendar.SECOND, Integer.parseInt(parts[2]));
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
