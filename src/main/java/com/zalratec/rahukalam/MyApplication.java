/*
 * When the process starts, onCreate stores the instance for getInstance, sets the shared typefaces
 * in AppConstants and applies the saved language through setLocale. getTracker creates one Tracker
 * per name the first time it is asked.
 */
package com.zalratec.rahukalam;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Typeface;

import com.google.android.gms.analytics.Tracker;
import com.zalratec.rahukalam.utils.AppConstants;
import com.zalratec.rahukalam.utils.CommonUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * 应用程序类：保存单例，设置字体，并在启动时应用保存的语言。
 */
public class MyApplication extends Application {
    public enum TrackerName {APP_TRACKER}

    private static MyApplication instance;
    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        // No font file ships with the app, so the platform's default faces are used.
        AppConstants.regularTypeface = Typeface.DEFAULT;
        AppConstants.boldTypeface = Typeface.DEFAULT_BOLD;
        // Language code 1 is Hindi; 0, the default, is English.
        setLocale(new Locale(CommonUtils.getLanguage(this) == 1 ? "hi" : "en"));
    }

    /**
     * Because the method is synchronized, two threads asking at once cannot both create a Tracker
     * for the same name.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {
            trackers.put(trackerName, new Tracker());
        }
        return trackers.get(trackerName);
    }

    /**
     * 设置默认语言环境和应用资源的配置
     */
    public void setLocale(Locale locale) {
        // The default locale drives formats built with Locale.getDefault(), while
        // updateConfiguration below drives which string resources are looked up.
        Locale.setDefault(locale);
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
