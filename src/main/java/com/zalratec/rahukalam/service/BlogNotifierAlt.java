/*
 * Works like BlogNotifier: a one-shot Timer fires after the delay, the notification mode picks a
 * check, and that check resets and fills the shared AppConstants fields. It may then start
 * MagazineNotificationService with the trimmed message. Only the both-slots check (mode 2) reads
 * AppUtils.getAlternateBlogRecord; modes 1 and 3 read AppUtils.getBlogRecord, the same record
 * BlogNotifier uses.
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

public class BlogNotifierAlt {
	Context context;
	int delayMillis = 0;
	int hourOfDay = 0;
	String message;

	public BlogNotifierAlt(Context context, int delayMillis, String message) {
		this.context = context;
		this.delayMillis = delayMillis;
		this.message = message;
		// The hour is fixed when the object is built, not when the timer fires.
		hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	private void checkBothSlots() {
		// The shared fields are cleared so that a run outside both slots leaves them at 0 and
		// empty strings.
		AppConstants.slotActive = 0;
		AppConstants.secondSlot = 0;
		AppConstants.todayDate = "";
		AppConstants.blogId = "";
		if (AppUtils.isNotificationEnabled()) {
			boolean status = false;
			// The morning slot is 9:00 to 11:59 and the evening slot 17:00 to 19:59. They are
			// disjoint, so at most one block runs.
			if (hourOfDay >= 9 && hourOfDay <= 11) {
				AppConstants.slotActive = 1;
				AppConstants.todayDate = AppUtils.getTodayDate();
				JSONObject jsonObject = AppUtils.getAlternateBlogRecord();
				if (jsonObject == null) {
					status = true;
				}
				else {
					String date = "";
					int first = 0;
					// A missing key stops reading at that key. For example, an absent round_first
					// leaves first at 0, and a record dated today then still launches the service.
					try {
						date = jsonObject.getString("today");
						first = jsonObject.getInt("round_first");
						AppConstants.blogId = jsonObject.getString("blogid");

					} catch (Exception e) {
						e.printStackTrace();
					}

					// The service launches when the alternate record is from another day, or is
					// from today with round_first 0.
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
				JSONObject json = AppUtils.getAlternateBlogRecord();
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

					// Marked done only when the record is dated today and round_second is nonzero.
					// Otherwise, or when no alternate record exists, the service starts.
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

	public void scheduleIfAllowed() {
		// Notifications are checked again when the task fires, inside each mode method.
		if (AppUtils.isNotificationEnabled()) {
			if (AppUtils.isNotificationAllowed(context)) {
				final Timer t = new Timer();
				t.schedule(new TimerTask() {
					public void run() {
						// A mode outside 1 to 3 launches nothing; the timer is still cancelled
						// below.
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

	protected void startNotificationService(Context mContext) {
		// Launches a different service class from BlogNotifier. message must be non-null because
		// of trim().
		Intent blogService = new Intent(mContext, MagazineNotificationService.class);
		blogService.putExtra(AppConstants.messageKey, message.trim());
		mContext.startService(blogService);
	}

	/**
	 * Reads the regular blog record, not the alternate one. In either slot the service starts when
	 * the record is missing or is dated a different day.
	 */
	protected void notifyIfNew() {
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



	/**
	 * Reads the regular blog record only to copy its blogid. In either slot the service always
	 * starts.
	 */
	protected void notifyUnconditionally() {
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
}
