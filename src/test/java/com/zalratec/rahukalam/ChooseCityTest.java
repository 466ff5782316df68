/*
 * Tests the ways of choosing a city. The home screen's menu opens ChooseCitySearchType, the
 * checked radio button decides which screen the home screen starts next, and that screen's result
 * goes back to the home screen. Robolectric does not switch activities by itself, so the helpers
 * build each activity with an ActivityController, pause and resume them in the order a device
 * would, and pass results with receiveResult. Name search runs against the servers AppTestCase
 * starts, and GPS uses a fix simulated through LocationManager. Checks compare shown text, or
 * today's times from RahuKaalamCalculator for the saved place.
 */
package com.zalratec.rahukalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zalratec.rahukalam.action.ActCityDetail;
import com.zalratec.rahukalam.action.ChooseCitySearchType;
import com.zalratec.rahukalam.action.GPSPlaceDetails;
import com.zalratec.rahukalam.action.SearchCityGoogle;
import com.zalratec.rahukalam.calculation.RahuKaalamCalculator;
import com.zalratec.rahukalam.home.RahuKaalamDetails;
import com.zalratec.rahukalam.model.StringTable;
import com.zalratec.rahukalam.utils.AppConstants;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ChooseCityTest extends AppTestCase {

    /**
     * Kept in a field so chooseWay and the tests pause and resume the same home screen.
     */
    private ActivityController<RahuKaalamDetails> homeController;

    private RahuKaalamDetails home() throws InterruptedException {
        homeController = Robolectric.buildActivity(RahuKaalamDetails.class).setup();
        RahuKaalamDetails home = homeController.get();
        // With nothing saved, the home screen loads New Delhi; the test waits for that before
        // going on.
        assertTrue(waitFor(() -> text(home, R.id.txvPlaceValue).equals("New Delhi")));
        // Drops activities opened while loading, so the next getNextStartedActivity returns the
        // one the menu choice starts.
        shadowOf(app).clearNextStartedActivities();
        return home;
    }

    /** Menu, Select city, the given way: returns the screen the home screen opens for it. */
    private Intent chooseWay(RahuKaalamDetails home, int radio) {
        shadowOf(home).clickMenuItem(R.id.menu_select_city);
        // The chooser intent is also the request that receiveResult matches below.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Paused before the chooser comes to the front, as on a device where only one activity is
        // resumed.
        homeController.pause();
        ActivityController<ChooseCitySearchType> chooseController = Robolectric.buildActivity(ChooseCitySearchType.class, chooser).setup();
        ChooseCitySearchType choose = chooseController.get();
        ((RadioButton) choose.findViewById(radio)).setChecked(true);
        // goToOk is a click handler, called directly with a null view; it sets the chooser's
        // result.
        choose.goToOk(null);
        chooseController.pause();
        homeController.resume();
        // The home screen takes the chooser's result and starts the chosen screen; null comes back
        // when it starts none, as with GPS off.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        return shadowOf(app).getNextStartedActivity();
    }

    private static void search(SearchCityGoogle screen, String name) {
        ((EditText) screen.findViewById(R.id.edtSearchText)).setText(name);
        screen.searchCityGMap(null);
    }

    /** Searches a name, picks the first match and waits for its details. */
    private static void searchAndPick(SearchCityGoogle screen, String name, String zone) throws InterruptedException {
        search(screen, name);
        // Waits for a list of matches whose first item starts with the searched name; a dialog
        // left from an earlier search fails that prefix check.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString().startsWith(name)));
        AlertDialog matches = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(matches).clickOnItem(0);
        // Picking a match loads its details; the shown zone text signals that they have arrived.
        assertTrue(waitFor(() -> text(screen, R.id.txvTimeZoneValue).equals(zone)));
    }

    private StringTable timesOfSavedPlace() {
        // Today's times for the place the app saved, worked out the same way the home screen
        // should show them.
        Calendar today = Calendar.getInstance();
        return new RahuKaalamCalculator().calculate(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH),
                today.get(Calendar.YEAR), RahuKaalamDetails.loadPlaceSettings(app));
    }

    @Test
    public void byNameSearchSetsPuneAndTheHomeScreenShowsIt() throws Exception {
        RahuKaalamDetails home = home();
        Intent searchIntent = chooseWay(home, R.id.radioGoogle);
        homeController.pause();
        ActivityController<SearchCityGoogle> searchController = Robolectric.buildActivity(SearchCityGoogle.class, searchIntent).setup();
        SearchCityGoogle screen = searchController.get();
        // The search screen shows the zone as "GMT+5.5", while the details screen shows the saved
        // "GMT5.5".
        searchAndPick(screen, "Pune", "GMT+5.5");
        // Latitude and longitude are shown as degrees.minutes followed by a direction letter.
        assertEquals("18.31 N", text(screen, R.id.txvLatValue));
        assertEquals("73.51 E", text(screen, R.id.txvLongValue));
        // setPlace, a click handler called with a null view, ends the screen with RESULT_OK.
        screen.setPlace(null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        searchController.pause();
        homeController.resume();
        shadowOf(home).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(waitFor(() -> text(home, R.id.txvPlaceValue).equals("Pune, Maharashtra, India")));
        StringTable pune = timesOfSavedPlace();
        // Entry 0 of the calculator's names and values is today's start and end, which close the
        // today view's text.
        assertTrue(waitFor(() -> text(home, R.id.txvTodayRahuKaalam).endsWith(pune.getNames()[0] + " - " + pune.getValues()[0])));

        // A name with a space, south of the equator and west of Greenwich.
        homeController.pause();
        // A fresh SearchCityGoogle with no intent, reused for searches in a row.
        SearchCityGoogle again = start(SearchCityGoogle.class);
        searchAndPick(again, "Buenos Aires", "GMT-3.0");
        assertEquals("34.36 S", text(again, R.id.txvLatValue));
        assertEquals("58.22 W", text(again, R.id.txvLongValue));
        // Sydney keeps daylight saving in January: the zone's offset without it is saved.
        searchAndPick(again, "Sydney", "GMT+10.0");
    }

    @Test
    public void emptyNameSearchesNothingUnknownNameIsNotFoundAndAPlaceAtSeaClosesTheProgress() throws Exception {
        SearchCityGoogle screen = start(SearchCityGoogle.class);
        // Blank input gets a field error before any dialog opens.
        search(screen, "  ");
        assertNotNull(((EditText) screen.findViewById(R.id.edtSearchText)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        search(screen, "Atlantis");
        // With no match the not-found view shows and no list of matches opens.
        assertTrue(waitFor(() -> screen.findViewById(R.id.cityNotFound).getVisibility() == View.VISIBLE));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The geocoder gives no country code for a place at sea: nothing is looked up.
        search(screen, "Point Nemo");
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void byGpsOffersSettingsWhenOffAndSetsTheFixWhenOn() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the home screen shows a dialog offering settings instead of starting the
        // GPS screen.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RahuKaalamDetails home = home();
        assertNull(chooseWay(home, R.id.radioGPS));
        assertEquals(app.getString(R.string.gps_off_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent gpsIntent = chooseWay(home, R.id.radioGPS);
        homeController.pause();
        ActivityController<GPSPlaceDetails> gpsController = Robolectric.buildActivity(GPSPlaceDetails.class, gpsIntent).setup();
        GPSPlaceDetails gps = gpsController.get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7128);
        fix.setLongitude(-74.006);
        // simulateLocation hands the fix to the location listeners registered with the shadow
        // LocationManager.
        shadowOf(locations).simulateLocation(fix);
        // New York's offset without daylight saving, whatever the season.
        assertTrue(waitFor(() -> text(gps, R.id.txvTimeZoneValue).equals("GMT-5.0")));
        // The fraction of a degree becomes whole minutes: 0.7128 × 60 = 42.77 gives 40.42, and
        // 0.006 × 60 = 0.36 gives 74.0.
        assertEquals("40.42 N", text(gps, R.id.txvLatValue));
        assertEquals("74.0 W", text(gps, R.id.txvLongValue));

        gps.setPlace(null);
        // GPSPlaceDetails starts the home screen as well as setting its result.
        assertEquals(RahuKaalamDetails.class.getName(), nextActivity());
        gpsController.pause();
        homeController.resume();
        shadowOf(home).receiveResult(gpsIntent, shadowOf(gps).getResultCode(), shadowOf(gps).getResultIntent());
        // A GPS place is saved under this fixed name rather than a city name.
        assertTrue(waitFor(() -> text(home, R.id.txvPlaceValue).equals("Current Location (G.P.S.)")));
        StringTable newYork = timesOfSavedPlace();
        assertTrue(waitFor(() -> text(home, R.id.txvTodayRahuKaalam).endsWith(newYork.getNames()[0] + " - " + newYork.getValues()[0])));
    }

    @Test
    public void cityDetailsShowsTheSavedPlaceAndSetsItAgain() throws Exception {
        savePlace(place("Pune, Maharashtra, India", "18", "31", "N", "73", "51", "E", "5.5"));
        ActCityDetail details = start(ActCityDetail.class);
        assertEquals("Pune, Maharashtra, India", text(details, R.id.txvCityValue));
        assertEquals("18.31 N", text(details, R.id.txvLatValue));
        assertEquals("73.51 E", text(details, R.id.txvLongValue));
        assertEquals("GMT5.5", text(details, R.id.txvTimeZoneValue));

        // Preferences cleared, so the check below passes only if the button saves the shown place
        // again.
        app.getSharedPreferences(AppConstants.prefsName, 0).edit().clear().commit();
        details.findViewById(R.id.setPlaceButton).performClick();
        assertEquals("Pune, Maharashtra, India", RahuKaalamDetails.loadPlaceSettings(app).getPlaceName());
        // The details screen finishes after setting the place.
        assertTrue(details.isFinishing());
    }
}
