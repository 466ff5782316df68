/*
 * A lazily created singleton that reads and writes ints and strings in the private "Rahukalam"
 * preference file. The first context passed to getInstance is kept and used to open that file on
 * first access. Missing int keys read as 0, and each write is committed at once.
 */
package com.zalratec.rahukalam.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首选项管理器，单例类，
 * 用于读取和保存共享首选项中的值。
 */
public class PrefsManager {
    static PrefsManager instance;
    static SharedPreferences prefs;
    static Context appContext;

    private PrefsManager() {
    }

    /**
    * 获取首选项管理器的单例实例，
     * 如果不存在则创建
    */
    public static PrefsManager getInstance(Context context) {
        if (instance == null)
            instance = new PrefsManager();
        // Only the first context is kept; contexts passed in later calls are ignored.
        if (appContext == null)
            appContext = context;
        return instance;
    }

    public int getInt(String key) {
        // A key that was never written reads as 0.
        return getPrefs().getInt(key, 0);
    }

    /**
     * 获取共享首选项，第一次使用时创建
     * */
    protected SharedPreferences getPrefs() {
        if (prefs == null) {
            // This needs appContext, so getInstance must have been called with a non-null context
            // first.
            prefs = appContext.getSharedPreferences("Rahukalam", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * 按密钥保存值
     */

    public void putInt(String key, int value) {
        // commit() writes to disk synchronously on the calling thread.
        getPrefs().edit().putInt(key, value).commit();
    }

    public void putString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }
}
