/*
 * Configuration screen for a home-screen widget. It reads the widget id from the launching intent
 * and restores saved alert options into checkboxes and a minute spinner. On confirmation it pushes
 * the widget's first views, schedules its alarms, stores the alert options and returns the id to
 * the host. The alert-enabled checkbox saves its state at once, while vibration, sound and minutes
 * are saved only when the configure button is pressed; all of them go to the preference file named
 * by AppConstants.prefsName.
 */
package com.zalratec.rahukalam.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.base.BaseActivity;
import com.zalratec.rahukalam.utils.AppConstants;

import java.util.Calendar;

public class WidgetConfig extends BaseActivity {
    private TextView toolbarTitle;
    Context context;
    AppWidgetManager appWidgetManager;
    int widgetId;

    Button configButton;
    Button setWidgetButton;
    Spinner minuteSpinner;
    CheckBox needAlertBox;
    CheckBox vibrateBox;
    CheckBox soundBox;
    LinearLayout alertConfigLayout;
    private Toolbar toolbar;
    private ImageView appLogo;

    /**
     * These are the first texts handed to MyWidgetProvider.buildViews on confirmation, and nothing
     * in this class changes them.
     */
    String updateText = " ";
    String configInputText = "Loading...";
    String dateText = " ";

    private void loadAlertSettings() {
        final SharedPreferences mWidgetPreferences = getSharedPreferences(AppConstants.prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mWidgetPreferences.edit();

        // When nothing is stored, the defaults are alert off, minute index 0, and vibration and
        // sound on.
        boolean needRahukaalAlert = mWidgetPreferences.getBoolean("NeedRahukaalAlert", false);
        int selectedMinute = mWidgetPreferences.getInt("MinuteBeforeAlert", 0);
        boolean needVibration = mWidgetPreferences.getBoolean("NeedVibrationsAlert", true);
        boolean needSound = mWidgetPreferences.getBoolean("NeedSoundAlert", true);

        // If this turns the box on, the change listener fires inside this call and ticks vibration
        // and sound; the lines below then replace those ticks with the stored values.
        needAlertBox.setChecked(needRahukaalAlert);

        // With alerts off, the stored vibration, sound and minute choices are not restored.
        if (needAlertBox.isChecked()) {
            vibrateBox.setChecked(needVibration);
            soundBox.setChecked(needSound);
            minuteSpinner.setSelection(selectedMinute);
        }
        editor.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_widgetconfig;
    }

    @Override
    public void initViews() {
        configButton = (Button) findViewById(R.id.btnWidgetConfig);
        setWidgetButton = (Button) findViewById(R.id.btnSetWidgetConf);
        // The configure button below is the one that completes setup.
        setWidgetButton.setVisibility(View.INVISIBLE);
        minuteSpinner = (Spinner) findViewById(R.id.spinnerMinuteOption);
        needAlertBox = (CheckBox) findViewById(R.id.needAlert);
        vibrateBox = (CheckBox) findViewById(R.id.vibrate);
        soundBox = (CheckBox) findViewById(R.id.sound);
        alertConfigLayout = (LinearLayout) findViewById(R.id.alertConfigLay);

        needAlertBox.setClickable(true);

        needAlertBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences prefs = getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Checking shows the options and resets vibration and sound to on, and unchecking
                // hides them. Either way the flag is saved now, even if the screen is left without
                // confirming.
                if (needAlertBox.isChecked()) {
                    alertConfigLayout.setVisibility(View.VISIBLE);
                    vibrateBox.setChecked(true);
                    soundBox.setChecked(true);
                    editor.putBoolean("NeedRahukaalAlert", true);

                } else {
                    alertConfigLayout.setVisibility(View.INVISIBLE);
                    editor.putBoolean("NeedRahukaalAlert", false);
                }
                editor.commit();
            }
        });

        configButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The context field is assigned later in initViews, but clicks only happen after
                // initViews returns, so it is set by then.
                RemoteViews remoteViews = MyWidgetProvider.buildViews(context, configInputText, dateText, updateText);
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
                //Daily repeating alarm for the day change broadcast
                Intent dayChangeIntent = new Intent(MyWidgetProvider.ACTION_DAY_CHANGE);
                // Both pending intents use request code 0 and stay distinct because their actions
                // differ.
                PendingIntent mDayChangePendingIntent = PendingIntent.getBroadcast(
                        context, 0, dayChangeIntent, 0);
                AlarmManager dayChangeAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                //start at midnight
                Calendar midnight = Calendar.getInstance();
                midnight.setTimeInMillis(System.currentTimeMillis());
                midnight.set(Calendar.SECOND, 0);
                midnight.set(Calendar.MINUTE, 0);
                midnight.set(Calendar.HOUR, 0);
                midnight.set(Calendar.AM_PM, Calendar.AM);
                // Hour 0 with AM gives 00:00 today, and adding a day moves it to the next
                // midnight; for example, at 15:20 on the 10th the first alarm is 00:00 on the
                // 11th, and it then repeats daily.
                midnight.add(Calendar.DAY_OF_MONTH, 1);
                dayChangeAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        midnight.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, mDayChangePendingIntent);
                //one-off alarm for the alert update broadcast
                Intent alertChangeIntent = new Intent(MyWidgetProvider.ACTION_ALERT_UPDATE);
                PendingIntent mAlertChangePendingIntent = PendingIntent.getBroadcast(
                        context, 0, alertChangeIntent, 0);
                AlarmManager alertChangeAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                //start at one sec
                Calendar onesec = Calendar.getInstance();
                onesec.setTimeInMillis(System.currentTimeMillis());
                onesec.add(Calendar.SECOND, 1);
                // Fires the alert-update broadcast once, one second from now, instead of waiting
                // for the daily alarm.
                alertChangeAlarmManager.set(AlarmManager.RTC_WAKEUP, onesec.getTimeInMillis(),
                        mAlertChangePendingIntent);

                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                // The widget host keeps the new widget only if RESULT_OK comes back with its id.
                setResult(RESULT_OK, resultValue);

                //alert settings
                if (needAlertBox.isChecked()) {
                    SharedPreferences prefs = getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = prefs.edit();

                    if (vibrateBox.isChecked()) {
                        editor.putBoolean("NeedVibrationsAlert", true);
                    } else {
                        editor.putBoolean("NeedVibrationsAlert", false);
                    }

                    if (soundBox.isChecked()) {
                        editor.putBoolean("NeedSoundAlert", true);
                    } else {
                        editor.putBoolean("NeedSoundAlert", false);
                    }

                    int position = minuteSpinner.getSelectedItemPosition();
                    // getSelectedItemPosition returns -1 when nothing is selected, and that case
                    // is stored as index 0.
                    if (position == -1) {
                        position++;
                    }
                    editor.putInt("MinuteBeforeAlert", position);
                    editor.commit();
                }
                //alert settings end
                finish();
            }
        });

        // Set before the lines below that use it, and before either click listener registered
        // above can run.
        context = this;
        setTitle(context.getResources().getString(R.string.rahukalWidgetTitle));

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Without extras there is no widget id, so close.
        if (extras != null) {
            // If the extras hold no id entry, this yields INVALID_APPWIDGET_ID.
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        } else {
            // finish() only schedules closing, so the rest of this method still runs.
            finish();
        }


        appWidgetManager = AppWidgetManager.getInstance(context);
        // Runs after the checkbox listener is registered, so restoring a checked state also shows
        // the option layout.
        loadAlertSettings();
    }

    @Override
    public void setupToolbar() {
        // BaseActivity calls this after initViews; it expects the layout to contain the toolbar
        // with its logo and title views.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appLogo = (ImageView) toolbar.findViewById(R.id.iv_app_logo);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(getString(R.string.app_name));
        appLogo.setImageResource(R.drawable.rdkrahukaal_icon);
        toolbarTitle.setVisibility(View.VISIBLE);
        appLogo.setVisibility(View.VISIBLE);
    }
}
