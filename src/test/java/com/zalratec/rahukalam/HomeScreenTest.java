/*
 * Tests what the home screen shows, and how it behaves when loading fails or permissions are
 * refused. RahuKaalamDetails fills eight day views, today then the next seven days, each a title
 * line followed by "start - end"; dayTimes reads one and checks its title against
 * RahuKaalamCalculator. Tests compare the shown times with the calculator's results for the saved
 * place and check the weekday order of the starts. One points the service URL at a closed port to
 * reach the error dialog, and another answers the permission request by hand.
 */
package com.zalratec.rahukalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zalratec.rahukalam.calculation.RahuKaalamCalculator;
import com.zalratec.rahukalam.home.RahuKaalamDetails;
import com.zalratec.rahukalam.libojas.ActOtherAppAdvt;
import com.zalratec.rahukalam.model.StringTable;
import com.zalratec.rahukalam.utils.AppConstants;

import java.net.ServerSocket;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeScreenTest extends AppTestCase {
    /**
     * Index 0 is today and 1 to 7 the days after it, matching the calculator's getDayTitle and
     * result indices.
     */
    private static final int[] DAY_VIEWS = {R.id.txvTodayRahuKaalam, R.id.txvDay1, R.id.txvDay2, R.id.txvDay3,
            R.id.txvDay4, R.id.txvDay5, R.id.txvDay6, R.id.txvDay7};

    private RahuKaalamDetails showHome(String placeName) throws InterruptedException {
        RahuKaalamDetails home = start(RahuKaalamDetails.class);
        assertTrue(waitFor(() -> text(home, R.id.txvPlaceValue).equals(placeName)));
        return home;
    }

    /** Day i's shown title and times, checked against the calculator's title for that day. */
    private static String[] dayTimes(RahuKaalamDetails home, int i) {
        String[] lines = text(home, DAY_VIEWS[i]).split("\n");
        assertEquals(new RahuKaalamCalculator().getDayTitle(i), lines[0]);
        return lines[1].split(" - ");
    }

    @Test
    public void defaultPlaceShowsEightDaysByTheWeekdayRule() throws Exception {
        RahuKaalamDetails home = showHome("New Delhi");
        // Rahu Kaal falls in the 2nd eighth of daylight on Monday, then Saturday, Friday,
        // Wednesday, Thursday, Tuesday and Sunday the 8th: in that order the starts rise.
        DayOfWeek[] order = {DayOfWeek.MONDAY, DayOfWeek.SATURDAY, DayOfWeek.FRIDAY, DayOfWeek.WEDNESDAY,
                DayOfWeek.THURSDAY, DayOfWeek.TUESDAY, DayOfWeek.SUNDAY};
        TreeMap<DayOfWeek, LocalTime> starts = new TreeMap<>();
        for (int i = 0; i < 7; i++) {
            String[] times = dayTimes(home, i);
            LocalTime start = LocalTime.parse(times[0]);
            // The bounds allow daylight of about 9.3 to 14.7 hours: eight windows of 70 and of 110
            // minutes.
            long minutes = java.time.Duration.between(start, LocalTime.parse(times[1])).toMinutes();
            assertTrue("an eighth of Delhi's daylight: " + minutes, minutes >= 70 && minutes <= 110);
            // Keyed by weekday so the order check works whatever today is; days 0 to 6 cover each
            // weekday once.
            starts.put(LocalDate.now().plusDays(i).getDayOfWeek(), start);
        }
        for (int k = 1; k < order.length; k++) {
            // Each start must come before the next weekday's start in the listed order.
            assertTrue(starts.get(order[k - 1]).isBefore(starts.get(order[k])));
        }
        // A week later the same weekday's times have moved with the season.
        assertNotEquals(dayTimes(home, 0)[0], dayTimes(home, 7)[0]);
    }

    @Test
    public void savedPlaceElsewhereShowsThatPlacesTimes() throws Exception {
        Calendar today = Calendar.getInstance();
        // Times for an untouched PlaceSettings; no day's start may match them once New York is
        // saved.
        StringTable delhi = new RahuKaalamCalculator().calculate(today.get(Calendar.DAY_OF_MONTH),
                today.get(Calendar.MONTH), today.get(Calendar.YEAR), new com.zalratec.rahukalam.model.PlaceSettings());
        savePlace(place("New York, New York, United States", "40", "42", "N", "74", "0", "W", "-5.0"));
        StringTable newYork = new RahuKaalamCalculator().calculate(today.get(Calendar.DAY_OF_MONTH),
                today.get(Calendar.MONTH), today.get(Calendar.YEAR), RahuKaalamDetails.loadPlaceSettings(app));

        RahuKaalamDetails home = showHome("New York, New York, United States");
        // All eight days, 0 to 7, must equal the calculator's entries for the saved place.
        for (int i = 0; i <= 7; i++) {
            String[] times = dayTimes(home, i);
            assertEquals(newYork.getNames()[i], times[0]);
            assertEquals(newYork.getValues()[i], times[1]);
            assertNotEquals(delhi.getNames()[i], times[0]);
        }
    }

    @Test
    public void unreachableServiceShowsTheErrorWhoseRetryRestartsTheScreen() throws Exception {
        // Port 0 takes a free port; closing it at the end of the try leaves nothing listening
        // there, so the request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConstants.rahukaalXmlUrl = "http://localhost:" + closed.getLocalPort() + "/rahukaal-xml.asp?";
        }
        start(RahuKaalamDetails.class);
        // The screen opens ActOtherAppAdvt on start even though its data will fail to load.
        assertEquals(ActOtherAppAdvt.class.getName(), nextActivity());
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exception_alert_title), shadowOfDialogTitle(error));

        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent restart = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RahuKaalamDetails.class.getName(), restart.getComponent().getClassName());
        // The default of true in getBooleanExtra makes this fail if the extra is missing.
        assertEquals(false, restart.getBooleanExtra("SHOW_INTERSTITIAL", true));
    }

    @Test
    public void contentWaitsUntilEveryAskedPermissionIsGranted() throws Exception {
        // Location denied again, so the screen has to ask for permissions on start.
        org.robolectric.Shadows.shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        RahuKaalamDetails home = start(RahuKaalamDetails.class);
        String[] asked = org.robolectric.Shadows.shadowOf(home).getLastRequestedPermission().requestedPermissions;
        // A new int array holds zeros, and 0 is PERMISSION_GRANTED, so every entry but the last
        // reads as granted.
        int[] firstOnly = new int[asked.length];
        firstOnly[asked.length - 1] = PackageManager.PERMISSION_DENIED;
        home.onRequestPermissionsResult(1, asked, firstOnly);
        settle();
        // With one denial the content does not load: no activity starts and a dialog stays open.
        assertNull(nextActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // A fresh all-zero array grants every asked permission, and loading then goes on.
        home.onRequestPermissionsResult(1, asked, new int[asked.length]);
        assertEquals(ActOtherAppAdvt.class.getName(), nextActivity());
        assertTrue(waitFor(() -> text(home, R.id.txvPlaceValue).equals("New Delhi")));
    }

    private static String shadowOfDialogTitle(AlertDialog dialog) {
        // Written out in full because this class has no static import of shadowOf.
        return org.robolectric.Shadows.shadowOf(dialog).getTitle().toString();
    }
}
