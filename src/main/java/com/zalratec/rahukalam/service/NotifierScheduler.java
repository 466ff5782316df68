/*
 * Picks which notifier to schedule from the mode passed in: 0 always uses BlogNotifier, and 1 uses
 * BlogNotifierAlt when AppUtils.useAlternateNotifier() is true and BlogNotifier otherwise. Any
 * other mode schedules nothing.
 */
package com.zalratec.rahukalam.service;

import android.content.Context;

import com.zalratec.rahukalam.libojas.AppUtils;

public class NotifierScheduler {
	Context context;
	int delayMillis = 0;
	String message;
	int mode = 0;

	private final int typeZero = 0;
	private final int typeOne = 1;


	public NotifierScheduler(Context context, int delayMillis, String message, int mode) {
		this.context = context;
		this.delayMillis = delayMillis;
		this.message = message;
		this.mode = mode;
	}

	public void scheduleNotifier() {
		//first check if notification is supposed to fire or not
		if (AppUtils.getNotificationMode() != 0) {
			if (mode == typeZero) {
				BlogNotifier blogNotifier = new BlogNotifier(context, delayMillis, message);
				blogNotifier.scheduleIfAllowed();
			} else if (mode == typeOne) {
				if (AppUtils.useAlternateNotifier()) {
					BlogNotifierAlt blogNotifierAlt = new BlogNotifierAlt(context, delayMillis, message);
					blogNotifierAlt.scheduleIfAllowed();
				} else {
					BlogNotifier blogNotifier = new BlogNotifier(context, delayMillis, message);
					blogNotifier.scheduleIfAllowed();
				}
			}
		}
	}

}
