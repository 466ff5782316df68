/*
 * Helpers for the push setup. The registration id is cached in the "RahukalamPN" preference file
 * together with the app's versionCode, and it is only handed back while that versionCode still
 * matches. Topic subscribe and unsubscribe calls prefix the topic with "/topics/" and log failures
 * instead of throwing them. A language code maps to a topic name, and ANDROID_ID can be read with
 * "-1" as the fallback.
 */
package com.zalratec.rahukalam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;

public class GcmHelper {
    /**
     * 返回保存的注册ID。
     * 没有保存或应用版本已变化时返回空字符串。
     */
    public static String getStoredRegistrationId(Context context) {
        final SharedPreferences prefs = getPrefs(context);
        String registrationId = prefs.getString("registration_id", "");
        // A blank or whitespace-only id counts as not stored.
        if (registrationId.trim().length() == 0) {
            return "";
        }
        // Check if app was updated; if so, the stored registration id is not used
        int registeredVersion = prefs.getInt(
                "appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersionCode(context);
        // For example, an id stored under version 5 read by version 6 returns "", so the caller
        // has to register again.
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * 将注册ID和应用版本号保存在
     * SharedPreferences中。
     */
    public static void storeRegistrationId(Context context, String regId) {
        // 应用程序版本码
        final SharedPreferences prefs = getPrefs(context);
        int appVersion = getAppVersionCode(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        // The version is stored with the id so the check in getStoredRegistrationId passes until
        // the next update.
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    /**
     * 获取应用程序版本
     */
    private static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * 获取存储注册ID的SharedPreferences
     */
    private static SharedPreferences getPrefs(Context context) {
        // This file is separate from the app's other preference files.
        return context.getSharedPreferences("RahukalamPN", Context.MODE_PRIVATE);
    }

    /**
     * 订阅GCM主题
     */
    public synchronized static void subscribeToTopic(String senderID, String topic, Context context) {
        try {
            // Both topic methods are synchronized on the class, so a subscribe and an unsubscribe
            // never run at the same time.
            GcmPubSub gcmPubSub = GcmPubSub.getInstance(context);
            // For example, the topic "RAHUKALAM_HINDI" is sent as "/topics/RAHUKALAM_HINDI".
            gcmPubSub.subscribe(senderID
                    , "/topics/"+topic, null);
        } catch (Exception e) {
            Log.e("Exception" , String.valueOf(e.getMessage()));
        }
    }

    /**
     * 取消订阅GCM主题
     */
    public synchronized static void unsubscribeFromTopic(String senderID, String topic, Context context) {
        try {
            GcmPubSub gcmPubSub = GcmPubSub.getInstance(context);
            gcmPubSub.unsubscribe(senderID, "/topics/"+topic);
        } catch (Exception e) {
            Log.e("Exception" , String.valueOf(e.getMessage()));
        }
    }

    /**
     * 按语言代码返回主题名称，
     * 未知代码使用英语
     */
    public static String getLanguageKey(int lanCode) {
        String sendValue = "";
        // Code 1 maps to Hindi; 0 and every other code map to English.
        switch (lanCode) {
            case 0:
                sendValue = "RAHUKALAM_ENGLISH";
                break;
            case 1:
                sendValue = "RAHUKALAM_HINDI";
                break;
            default:
                sendValue = "RAHUKALAM_ENGLISH";
                break;
        }
        return sendValue;
    }

    /**
     * 返回设备的ANDROID_ID，出错时返回"-1"
    */
    public static String getAndroidId(Context context) {
        String androidId = "-1";
        try {
            // The "-1" value remains only when this call throws.
            androidId = Settings.Secure.getString(context
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }
}
