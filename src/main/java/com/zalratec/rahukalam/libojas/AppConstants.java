package com.zalratec.rahukalam.libojas;

import android.os.Environment;

/**
 * Values shared by the blog notifiers, their services and JsonFileWriter.
 */
public class AppConstants {
	/**
	 * Folder of the blog records jmazno.txt and jmaznohi.txt.
	 */
	public static String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RahuKalam";

	/**
	 * Extra under which the notifiers hand their message to the notification services.
	 */
	public static String messageKey = "message";

	/**
	 * Set by the notifiers before a service starts and written into the record: slotActive is
	 * the first round's mark, secondSlot the second's, todayDate the record's date and blogId the
	 * recorded blog's guid.
	 */
	public static int slotActive = 0;
	public static int secondSlot = 0;
	public static String todayDate = "";
	public static String blogId = "";
}
