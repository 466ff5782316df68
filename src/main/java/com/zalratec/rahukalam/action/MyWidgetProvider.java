/*
 * Keeps the app's home-screen widgets filled with today's Rahu Kaal at the saved place. The three
 * custom actions and the system's update all lead to updateWidgets, which fetches the times on a
 * worker thread and pushes views from buildViews to the widget ids. The enable, update and disable
 * callbacks store a flag in the app's preferences saying whether a widget is in use.
 * ACTION_ALERT_UPDATE also asks RahukalAlertBroadcast to check its alert before the widgets are
 * refreshed.
 */
package com.zalratec.rahukalam.action;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.splash.MySplash;
import com.zalratec.rahukalam.utils.AppConstants;
import com.zalratec.rahukalam.utils.RahukalAlertBroadcast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The home-screen widget: today's date, the saved place's Rahu Kaal and the time of the last
 * update. It is filled again on each of its own actions and on the system's update.
 */
public class MyWidgetProvider extends AppWidgetProvider {
    public static final String ACTION_UPDATE_WIDGET = "com.zalratec.rahukalam.ACTION_UPDATE_WIDGET";
    public static final String ACTION_DAY_CHANGE = "com.zalratec.rahukalam.ACTION_DAY_CHANGE";
    public static final String ACTION_ALERT_UPDATE = "com.zalratec.rahukalam.ACTION_ALERT_UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class turns the system's widget broadcasts into onUpdate, onEnabled and
        // onDisabled; the custom actions pass through it unchanged and are handled below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (ACTION_ALERT_UPDATE.equals(action)) {
            // The alert receiver looks up today's times on its own, apart from the widget refresh
            // that follows.
            context.sendBroadcast(new Intent(RahukalAlertBroadcast.ACTION_SHOW_ALERT));
        }
        if (ACTION_UPDATE_WIDGET.equals(action) || ACTION_DAY_CHANGE.equals(action) || ACTION_ALERT_UPDATE.equals(action)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // The custom actions refresh every placed instance of this provider, found by its
            // component name.
            updateWidgets(context, manager, manager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class)));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The flag is set here as well, so it reads true whenever the system asks for an update.
        setWidgetActive(context, true);
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        setWidgetActive(context, true);
    }

    @Override
    public void onDisabled(Context context) {
        setWidgetActive(context, false);
    }

    /**
     * The place screens read this to know whether to refresh a widget after a new place is set.
     */
    private void setWidgetActive(Context context, boolean active) {
        // commit writes synchronously, so the flag is stored before the callback returns.
        context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE).edit()
                .putBoolean("RahukalWidgetIsActive", active).commit();
    }

    /**
     * Looks today's times up off the main thread; on failure the widgets keep what they show.
     */
    private void updateWidgets(final Context context, final AppWidgetManager manager, final int[] widgetIds) {
        // When no widget is placed, the method returns before goAsync, so no pending result is
        // left to finish.
        if (widgetIds == null || widgetIds.length == 0) {
            return;
        }
        // goAsync keeps the broadcast alive after onReceive returns, until result.finish() runs in
        // the finally block.
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            public void run() {
                try {
                    String[] today = RahukalAlertBroadcast.getTodayRahuKaal(context);
                    String dateText = new SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault()).format(new Date());
                    String updateText = context.getString(R.string.widget_updated) + " "
                            + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                    // With today = {"Delhi", "10:30:00", "12:00:00"}, the text is "Delhi", a line
                    // break, then "10:30:00 - 12:00:00".
                    String rahuKaalText = today[0] + "\n" + today[1] + " - " + today[2];
                    // One RemoteViews is applied to all the ids at once, so every widget shows the
                    // same texts.
                    manager.updateAppWidget(widgetIds, buildViews(context, rahuKaalText, dateText, updateText));
                } catch (Exception e) {
                    // Offline: the widgets keep their last times.
                } finally {
                    // This runs on both success and failure, so the broadcast always ends.
                    result.finish();
                }
            }
        }).start();
    }

    /**
     * The widget's views with these texts; a tap on them opens the app, on the settings image
     * the alert settings.
     */
    public static RemoteViews buildViews(Context context, String configInputText, String dateText, String updateText) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

        remoteViews.setTextViewText(R.id.tvConfigInput, configInputText);
        remoteViews.setTextViewText(R.id.tvDate, dateText);
        remoteViews.setTextViewText(R.id.tvWidgetUpdate, updateText);
        Intent rahuKaalIntent = new Intent(context, MySplash.class);
        // FLAG_UPDATE_CURRENT with request code 0 reuses a single pending intent across calls.
        PendingIntent rahuKaalPendingIntent = PendingIntent.getActivity(context,
                0, rahuKaalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widgetDisplay, rahuKaalPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.tvConfigInput, rahuKaalPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.tvDate, rahuKaalPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.tvWidgetUpdate, rahuKaalPendingIntent);

        Intent configIntent = new Intent(context, ConfigureWidget.class);
        // This pending intent targets a different activity from the first, so the shared request
        // code 0 does not merge the two.
        PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0,
                configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.imgWidgetSettingOpen, configPendingIntent);
        return remoteViews;
    }
}
