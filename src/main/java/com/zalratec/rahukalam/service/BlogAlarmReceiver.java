package com.zalratec.rahukalam.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalratec.rahukalam.R;

/**
 * Receives the hourly LibConstants.ALARM_ACTION alarm that MySplash sets and hands it to
 * NotifierScheduler; type 1 lets the Hindi notifier take over while the app is in Hindi.
 */
public class BlogAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		new NotifierScheduler(context.getApplicationContext(), 0,
				context.getString(R.string.blog_notification_message), 1).scheduleNotifier();
	}
}
