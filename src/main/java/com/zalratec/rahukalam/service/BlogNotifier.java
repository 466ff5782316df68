/*
 * Decides, after a delay, whether to start the blog notification service from the current hour and
 * a saved blog record. scheduleIfAllowed starts a one-shot Timer, and when it fires the
 * notification mode picks one of three checks. Each check resets and then fills the shared static
 * fields in AppConstants, and may then call startNotificationService.
 */
package com.zalratec.rahukalam.service;

import android.content.Context;
import android.content.Intent;

import com.zalratec.rahukalam.libojas.AppConstants;
import com.zalratec.rahukalam.libojas.AppUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * This class is used to check for blog and launch the notification service
 */
public class BlogNotifier {
	Context context;
	int delayMillis = 0;
	int hourOfDay = 0;
	String message;

	public BlogNotifier(Context context, int delayMillis, String message) {
		this.context = context;
		this.delayMillis = delayMillis;
		this.message = message;
		// The hour is captured once, here, so a delay that runs into another hour does not change
		// which slot the checks see.
		hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * In the 9-11 slot the service is launched unless the saved record is from today
	 * and the first round is already marked; in the 17-19 slot the same is checked
	 * against the second round.
	 */
	private void checkBothSlots() {
		// These are reset first so that, when notifications are off or the hour is outside both
		// slots, the shared fields hold 0 and empty strings rather than values left by an earlier
		// run.
		AppConstants.slotActive = 0;
		AppConstants.secondSlot = 0;
		AppConstants.todayDate = "";
		AppConstants.blogId = "";
		if (AppUtils.isNotificationEnabled()) {
			boolean status = false;
			// Covers hours 9 to 11 inclusive, i.e. 9:00 to 11:59. The evening block below is a
			// separate if, but the ranges do not overlap, so at most one of the two runs.
			if (hourOfDay >= 9 && hourOfDay <= 11) {
				AppConstants.slotActive = 1;
				AppConstants.todayDate = AppUtils.getTodayDate();
				JSONObject jsonObject = AppUtils.getBlogRecord();
				if (jsonObject == null) {
					status = true;
				}
				else {
					String date = "";
					int first = 0;
					// getString and getInt throw on a missing key, so reading stops at that key
					// and the defaults stay. For example, if round_first is absent, first stays 0
					// and a record dated today still launches the service.
					try {
						date = jsonObject.getString("today");
						first = jsonObject.getInt("round_first");
						AppConstants.blogId = jsonObject.getString("blogid");

					} catch (Exception e) {
					}

					// The date is compared ignoring case. A record dated yesterday launches the
					// service; one dated today with round_first 1 does not; one dated today with
					// round_first 0 does.
					if (!AppConstants.todayDate.equalsIgnoreCase(date)) {
						status = true;
					}
					else if (first == 0) {
						status = true;
					}
				}
			}

			//notification time 5-7 PM
			if (hourOfDay >= 17 && hourOfDay <= 19) {
				AppConstants.slotActive = 1;
				AppConstants.secondSlot = 1;
				AppConstants.todayDate = AppUtils.getTodayDate();
				JSONObject json = AppUtils.getBlogRecord();
				if (json != null) {
					String date = "";
					boolean secondDone = false;
					int second = 0;
					try {
						date = json.getString("today");
						second = json.getInt("round_second");
						AppConstants.blogId = json.getString("blogid");
					} catch (Exception e) {
					}

					// Only a record dated today with a nonzero round_second counts as done. Any
					// other date, or a round_second that is 0 or unreadable, launches the service.
					if (AppConstants.todayDate.equalsIgnoreCase(date)) {
						if (second != 0) {
							secondDone = true;
						}
					}

					if (!secondDone) {
						status = true;
					}
				}
				else {
					status = true;
				}
			}


			if (status) {
				startNotificationService(context);
			}
		}
	}

	/**
	 * Schedules the notification check after the delay, if allowed
	 */
	public void scheduleIfAllowed() {
		// Both conditions are checked now. Each mode method checks isNotificationEnabled again
		// when the task fires.
		if (AppUtils.isNotificationEnabled()) {
			if (AppUtils.isNotificationAllowed(context)) {
				final Timer t = new Timer();
				t.schedule(new TimerTask() {
					public void run() {
						// Modes 1, 2 and 3 each select a check. Any other value matches no case,
						// so nothing is launched, but the timer is still cancelled.
						switch (AppUtils.getNotificationMode()) {
							case 1:
								notifyIfNew();
								break;

							case 2:
								checkBothSlots();
								break;

							case 3:
								notifyUnconditionally();
								break;
						}
						// The timer runs this one task, so its thread ends here.
						t.cancel();
					}
				}, delayMillis);
			}
		}
	}

	/**
	 * Starts the notification service
	 *
	 * @param mContext
	 */
	protected void startNotificationService(Context mContext) {
		Intent blogService = new Intent(mContext, AstroSageMagazineNotificationService.class);
		// message must be non-null, because trim() is called on it.
		blogService.putExtra(AppConstants.messageKey, message.trim());
		mContext.startService(blogService);
	}

	/*
	 * Launches the service in a notification slot irrespective of the saved record
	 */
	protected void notifyUnconditionally() {
		// In either slot the service always starts. The record is read only to copy its blogid
		// into AppConstants, so a missing record or key does not stop the launch.
		boolean status = false;
		AppConstants.slotActive = 0;
		AppConstants.secondSlot = 0;
		AppConstants.todayDate = "";
		AppConstants.blogId = "";
		if (AppUtils.isNotificationEnabled()) {
			if (hourOfDay >= 9 && hourOfDay <= 11) {
				AppConstants.slotActive = 1;
				AppConstants.todayDate = AppUtils.getTodayDate();
				JSONObject jsonObject = AppUtils.getBlogRecord();
				if (jsonObject != null) {
					try {
						AppConstants.blogId = jsonObject.getString("blogid");
					} catch (Exception e) {
						e.printStackTrace();
					}
					status = true;
				}
				else {
					status = true;
				}
			}
			else if (hourOfDay >= 17 && hourOfDay <= 19) {
				AppConstants.slotActive = 1;
				AppConstants.secondSlot = 1;
				AppConstants.todayDate = AppUtils.getTodayDate();
				JSONObject json = AppUtils.getBlogRecord();
				if (json != null) {
					status = true;
					try {
						AppConstants.blogId = json.getString("blogid");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					status = true;
				}
			}

			if (status) {
				startNotificationService(context);
			}
		}
	}

	/*
	 * Launches the service in a notification slot when the saved record
	 * is not from today
	 */
	protected void notifyIfNew() {
		// The round flags are ignored here. In either slot the service starts when there is no
		// record, or when the record's today value differs from today's date.
		boolean status = false;
		AppConstants.slotActive = 0;
		AppConstants.secondSlot = 0;
		AppConstants.todayDate = "";
		AppConstants.blogId = "";
		if (AppUtils.isNotificationEnabled()) {
			if (hourOfDay >= 9 && hourOfDay <= 11) {
				AppConstants.slotActive = 1;
				AppConstants.todayDate = AppUtils.getTodayDate();
				JSONObject jsonObject = AppUtils.getBlogRecord();
				if (jsonObject != null) {
					String date = "";
					try {
						date = jsonObject.getString("today");
						AppConstants.blogId = jsonObject.getString("blogid");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!AppConstants.todayDate.equalsIgnoreCase(date)) {
						status = true;
					}
				}
				else {
					status = true;
				}
			}
			else if (hourOfDay >= 17 && hourOfDay <= 19) {
				AppConstants.slotActive = 1;
				AppConstants.secondSlot = 1;
				AppConstants.todayDate = AppUtils.getTodayDate();
				JSONObject json = AppUtils.getBlogRecord();
				if (json != null) {
					String date = "";
					try {
						date = json.getString("today");
						AppConstants.blogId = json.getString("blogid");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!AppConstants.todayDate.equalsIgnoreCase(date)) {
						status = true;
					}

				}
				else {
					status = true;
				}
			}

			if (status) {
				startNotificationService(context);
			}
		}
	}
}
