package com.zalratec.rahukalam.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.libojas.AppConstants;
import com.zalratec.rahukalam.libojas.JsonFileWriter;
import com.zalratec.rahukalam.libojas.RssItem;
import com.zalratec.rahukalam.libojas.RssParser;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Reads the blog feed and, unless its newest item is the blog already recorded, notifies of it
 * and records it for the slot, so the notifier skips the slot for the rest of the day.
 */
public class AstroSageMagazineNotificationService extends IntentService {

	public AstroSageMagazineNotificationService() {
		super("MagazineNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			List<RssItem> items = new RssParser(com.zalratec.rahukalam.utils.AppConstants.feedUrl).parseItems();
			// RssItem orders the newest first.
			Collections.sort(items);
			RssItem newest = items.get(0);
			if (newest.getGuid().equals(AppConstants.blogId)) {
				return;
			}
			showNotification(newest, intent.getStringExtra(AppConstants.messageKey));
			writeRecord(newest.getGuid());
		} catch (Exception e) {
			// An unreadable or empty feed posts nothing.
			Log.e("MagazineNotification", String.valueOf(e.getMessage()));
		}
	}

	private void showNotification(RssItem item, String message) {
		String channelId = "blog";
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(channelId,
					getString(R.string.blog_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink().toString()));
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
				.setSmallIcon(R.drawable.notification_icon)
				.setContentTitle(item.getTitle())
				.setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
		manager.notify(channelId, 1, builder.build());
	}

	/**
	 * Writes today's record with the notified blog's guid and the slot's round marks.
	 */
	protected void writeRecord(String guid) throws IOException {
		new JsonFileWriter().writeSettings("en", guid, 0, 0);
	}
}
