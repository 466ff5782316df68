/*
 * Turns each incoming push message into a system notification that opens a link. onMessageReceived
 * hands the data bundle to handleMessage, which reads the message, title and link strings and
 * passes them to showNotification. Any exception there is printed and that message is dropped. On
 * Android O and later the notification is posted to a high-importance channel whose id is the
 * package name; older versions build the same notification without a channel.
 */
package com.zalratec.rahukalam.custompushnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.zalratec.rahukalam.R;

public class MyGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        handleMessage(data);
    }

    private void handleMessage(Bundle data) {
        try {
            String message = data.getString("message");
            String title = data.getString("title");
            String link = data.getString("link");
            showNotification(title, message, link);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(String title, String message, String link) {
        NotificationCompat.Builder builder;
        // Channels exist only from API 26, so this branch creates one before posting and sets its
        // id on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getPackageName();
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Daily Timings", NotificationManager.IMPORTANCE_HIGH);
            builder = new NotificationCompat.Builder(this).setAutoCancel(true)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message).setPriority(3)
                    .setChannelId(channelId);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this call for every message is harmless.
            notificationManager.createNotificationChannel(notificationChannel);

            // Tapping the notification sends a VIEW intent for the link, so whichever app handles
            // that URI opens it. NEW_TASK is added because the start comes from outside an
            // activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));

            PendingIntent pending = PendingIntent.getActivity(this, 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
            builder.setContentIntent(pending);

            // A notification is identified by its tag plus its id. The id is fixed at 1 and the
            // tag is the current time in milliseconds, so each message gets its own entry instead
            // of replacing the last one; tags "1000" and "1001" would be two separate
            // notifications.
            notificationManager.notify(String.valueOf(System.currentTimeMillis()), 1, builder.build());
        } else {
            builder =
                    new NotificationCompat.Builder(this).setAutoCancel(true)
                            .setContentTitle(title)
                            .setSmallIcon(R.drawable.notification_icon)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setPriority(3)
                            .setContentText(message);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));

            PendingIntent pending = PendingIntent.getActivity(this, 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
            builder.setContentIntent(pending);

            notificationManager.notify(String.valueOf(System.currentTimeMillis()), 1, builder.build());
        }
    }
}
