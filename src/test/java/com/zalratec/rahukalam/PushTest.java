/*
 * Checks push registration and push messages through the GCM classes InstanceID and GcmPubSub.
 * InstanceID keeps the token and GcmPubSub keeps each token's topics in preferences.
 * MyCloudRegistrationService registers and subscribes, MyInstanceIDListenerService handles a token
 * refresh, and MyGcmListenerService turns a message intent into a notification. register() waits
 * for three topics under the stored token, so tests that call it start from a finished
 * registration.
 */
package com.zalratec.rahukalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalratec.rahukalam.custompushnotification.MyCloudRegistrationService;
import com.zalratec.rahukalam.custompushnotification.MyGcmListenerService;
import com.zalratec.rahukalam.custompushnotification.MyInstanceIDListenerService;
import com.zalratec.rahukalam.utils.GcmHelper;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestCase {

    private void startService(Class<? extends Service> type, Intent intent) {
        // Builds the service and runs one onStartCommand call with flags 0 and start id 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private Set<String> topics(String token) {
        return app.getSharedPreferences("com.google.android.gms.gcm.topics", 0).getStringSet(token, Collections.emptySet());
    }

    /** Starts the registration service and waits for its token's three topics. */
    private String register() throws InterruptedException {
        startService(MyCloudRegistrationService.class, null);
        // The stored id is read anew on each poll because registration may not have stored it yet.
        assertTrue(waitFor(() -> topics(GcmHelper.getStoredRegistrationId(app)).size() == 3));
        return GcmHelper.getStoredRegistrationId(app);
    }

    @Test
    public void registrationStoresTheTokenWithItsTopicsOnce() throws Exception {
        String token = register();
        assertEquals(Set.of("/topics/RAHUKALAM_ALL", "/topics/RAHUKALAM_V5", "/topics/RAHUKALAM_ENGLISH"), topics(token));
        // The pending language topic is stored without the "/topics/" prefix that the subscription
        // itself carries.
        assertEquals("RAHUKALAM_ENGLISH", app.getSharedPreferences("Rahukalam", 0).getString("LANGUAGE_TOPIC_NEED_TO_SEND_TO_GOOGLE_SERVER", ""));

        // Only the topics are cleared and the token is kept, so a second registration that leaves
        // the set empty shows it does not subscribe again for a stored token.
        app.getSharedPreferences("com.google.android.gms.gcm.topics", 0).edit().clear().commit();
        startService(MyCloudRegistrationService.class, null);
        settle();
        assertEquals(token, GcmHelper.getStoredRegistrationId(app));
        assertTrue(topics(token).isEmpty());
    }

    @Test
    public void tokenRefreshClearsTheRegistrationAndRegistersANewToken() throws Exception {
        String old = register();
        startService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"));
        assertEquals("", GcmHelper.getStoredRegistrationId(app));
        // The default "x" tells a stored empty value apart from a missing key.
        assertEquals("", app.getSharedPreferences("Rahukalam", 0).getString("TOPIC_ALL_NEED_TO_SEND_TO_GOOGLE_SERVER", "x"));
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(MyCloudRegistrationService.class.getName(), restart.getComponent().getClassName());

        String renewed = register();
        // The tokens can only differ if the InstanceID token was dropped, since getToken otherwise
        // returns the kept one.
        assertNotEquals(old, renewed);
    }

    @Test
    public void messageWithALinkIsNotifiedAndOneWithoutIsNot() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/RAHUKALAM_ALL")
                .putExtra("title", "Solar eclipse").putExtra("message", "Timings inside");
        startService(MyGcmListenerService.class, message);
        // Without a "link" extra the message produces no notification.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // putExtra changes the same intent, so this start sends the earlier message plus the link.
        startService(MyGcmListenerService.class, message.putExtra("link", "https://blog.example/eclipse"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Solar eclipse", shadowOf(shown).getContentTitle().toString());
        assertEquals("Timings inside", shadowOf(shown).getContentText().toString());
        // Tapping the notification must open the link with ACTION_VIEW.
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://blog.example/eclipse"), opened.getData());
    }
}
