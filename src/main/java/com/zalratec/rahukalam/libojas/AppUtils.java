package com.zalratec.rahukalam.libojas;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.support.v4.app.NotificationManagerCompat;

import com.zalratec.rahukalam.MyApplication;
import com.zalratec.rahukalam.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class AppUtils {
	private static final String PREFS_NAME = "LibOjasPrefs";
	private static final String DISCLAIMER_KEY = "DisclaimerChoice";

	/**
	 * 0 once the disclaimer was accepted; 1 when it was declined or never answered.
	 */
	public static int getDisclaimerStatus(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(DISCLAIMER_KEY, 1);
	}

	public static void saveDisclaimerChoice(Context context, int choice) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(DISCLAIMER_KEY, choice).commit();
	}

	public static boolean isLargeScreen(Context context) {
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The date the blog records carry, e.g. "16-12-2026".
	 */
	public static String getTodayDate() {
		return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
	}

	/**
	 * The record JsonFileWriter.writeSettings writes, or null when there is none.
	 */
	public static JSONObject getBlogRecord() {
		return readRecord("jmazno.txt");
	}

	/**
	 * The record JsonFileWriter.writeHindiSettings writes, taken out of its HindiBlogSettings
	 * wrapper, or null when there is none.
	 */
	public static JSONObject getAlternateBlogRecord() {
		JSONObject record = readRecord("jmaznohi.txt");
		return record == null ? null : record.optJSONObject("HindiBlogSettings");
	}

	private static JSONObject readRecord(String fileName) {
		File file = new File(AppConstants.storageDir, fileName);
		if (!isExternalStorageAvailable() || !file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			in.close();
			return new JSONObject(new String(data, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The app has no switch for blog notifications: they are always on.
	 */
	public static boolean isNotificationEnabled() {
		return true;
	}

	/**
	 * False when the user blocked the app's notifications in the system settings.
	 */
	public static boolean isNotificationAllowed(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	/**
	 * 0 none, 1 once a day, 2 once in each slot, 3 every check in a slot. The app notifies once in
	 * each slot.
	 */
	public static int getNotificationMode() {
		return 2;
	}

	/**
	 * The Hindi record and service are used while the app's language is Hindi.
	 */
	public static boolean useAlternateNotifier() {
		return CommonUtils.getLanguage(MyApplication.getInstance()) == 1;
	}
}
