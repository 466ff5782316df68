// Stand-in for a shrunk name of the support library's NotificationCompat, which has no class of
// this name: each member the app calls is handed on to the real NotificationCompat.
package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class aa {
    /** NotificationCompat.Builder */
    public static class c {
        private final NotificationCompat.Builder builder;

        public c(Context context) {
            builder = new NotificationCompat.Builder(context);
        }

        public c a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public c a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public c a(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        public c a(b style) {
            builder.setStyle(style.style);
            return this;
        }

        public c b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public c b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public c a(String channelId) {
            builder.setChannelId(channelId);
            return this;
        }

        public c a(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }

    /** NotificationCompat.BigTextStyle */
    public static class b {
        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();

        public b a(CharSequence text) {
            style.bigText(text);
            return this;
        }
    }
}
