/*
 * Tests the hourly blog notification. Each test writes an RSS file to external storage, points
 * AppConstants.feedUrl at it and sends LibConstants.ALARM_ACTION at a chosen device hour. It then
 * runs whichever IntentService the app asked to start. Checks cover the posted notification's
 * title and the JSON record AppUtils keeps of today's blog, whose state decides whether a later
 * alarm in the same slot starts a service. The saved language picks which service and which record
 * are used.
 */
package com.zalratec.rahukalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.zalratec.rahukalam.libojas.AppUtils;
import com.zalratec.rahukalam.libojas.LibConstants;
import com.zalratec.rahukalam.service.AstroSageMagazineNotificationService;
import com.zalratec.rahukalam.service.MagazineNotificationService;
import com.zalratec.rahukalam.utils.AppConstants;
import com.zalratec.rahukalam.utils.CommonUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BlogNotificationTest extends AppTestCase {
    /**
     * One file shared by the tests; writeFeed overwrites it each time.
     */
    private final File feed = new File(Environment.getExternalStorageDirectory(), "feed.xml");

    private void writeFeed(String... guids) throws Exception {
        StringBuilder rss = new StringBuilder("<rss version=\"2.0\"><channel><title>Blog</title>");
        for (int i = 0; i < guids.length; i++) {
            // pubDates rise from the 7th by a day per item, so the last guid passed is the newest;
            // the tests expect that one to be notified.
            rss.append("<item><title>Post ").append(guids[i]).append("</title><link>https://blog.example/")
                    .append(guids[i]).append("</link><guid>").append(guids[i]).append("</guid><pubDate>")
                    .append(String.format("Mon, %02d Dec 2026 08:00:00 +0000", 7 + i)).append("</pubDate></item>");
        }
        Files.write(feed.toPath(), rss.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8));
        // A file: URI, so the feed is read from disk.
        AppConstants.feedUrl = feed.toURI().toString();
    }

    /** The hourly alarm at this hour; returns the notification service it started, or null. */
    private Intent alarmAt(int hour) throws InterruptedException {
        setDeviceHour(hour);
        app.sendBroadcast(new Intent(LibConstants.ALARM_ACTION));
        // The result is ignored: when no service starts, the wait ends after about 10 s and the
        // call below returns null.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        return shadowOf(app).getNextStartedService();
    }

    /** Runs the started service and waits for its work to end. */
    private void run(Intent service) throws Exception {
        // The class is taken from the intent's component, so the same helper runs either service.
        @SuppressWarnings("unchecked")
        Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(service.getComponent().getClassName());
        // For an IntentService, startCommand hands the intent to its worker thread; settle then
        // gives that thread time to finish.
        Robolectric.buildService(type, service).create().startCommand(0, 1);
        settle();
    }

    private String notifiedTitle() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first notification's title is read; null when none was posted.
        return shadowOf(manager).getAllNotifications().isEmpty() ? null
                : shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString();
    }

    @Test
    public void alarmNotifiesTheNewestBlogOncePerSlot() throws Exception {
        writeFeed("first", "second", "third");
        Intent service = alarmAt(10);
        assertEquals(AstroSageMagazineNotificationService.class.getName(), service.getComponent().getClassName());
        run(service);
        assertEquals("Post third", notifiedTitle());
        JSONObject record = AppUtils.getBlogRecord();
        assertEquals(AppUtils.getTodayDate(), record.getString("today"));
        assertEquals("third", record.getString("blogid"));
        // round_first marks the morning slot as sent; the 18:00 alarm below sets round_second
        // instead.
        assertEquals(1, record.getInt("round_first"));

        // The same alarm again: in another time zone the device's date could differ, so the same hour.
        assertNull(alarmAt(10));

        // Adds "fourth" as the newest item, so the 18:00 slot has a post not yet recorded.
        writeFeed("first", "second", "third", "fourth");
        run(alarmAt(18));
        assertEquals("Post fourth", notifiedTitle());
        assertEquals(1, AppUtils.getBlogRecord().getInt("round_second"));
        assertNull(alarmAt(18));

        // Between the two slots, at 14:00, no service is started.
        assertNull(alarmAt(14));
    }

    @Test
    public void hindiUsesTheAlternateRecordAndService() throws Exception {
        // Language 1 switches to MagazineNotificationService and the alternate record, leaving the
        // main record unset.
        CommonUtils.saveLanguage(app, 1);
        writeFeed("first", "second");
        Intent service = alarmAt(9);
        assertEquals(MagazineNotificationService.class.getName(), service.getComponent().getClassName());
        run(service);
        assertEquals("Post second", notifiedTitle());
        assertEquals("second", AppUtils.getAlternateBlogRecord().getString("blogid"));
        assertNull(AppUtils.getBlogRecord());
    }

    @Test
    public void unreadableFeedPostsNothing() throws Exception {
        // The file is never written, so reading the feed fails; neither a notification nor a
        // record may follow.
        AppConstants.feedUrl = new File(Environment.getExternalStorageDirectory(), "missing.xml").toURI().toString();
        run(alarmAt(10));
        assertNull(notifiedTitle());
        assertNull(AppUtils.getBlogRecord());
    }
}
