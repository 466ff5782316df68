/*
 * Shows the device's current position with its time zone and lets the user save it as the selected
 * place. Once initViews has set up the views and the LocationManager, onResume starts location
 * updates: a last known fix from the best enabled coarse provider is used at once, then GPS fixes
 * arrive through locationListener. Each position goes through updateCoordinates, which fills the
 * shared degree, minute and hemisphere strings and starts a TimeZoneTask. That task fetches the
 * time zone off the main thread, and parseTimeZone fills the views. setPlace copies the shared
 * fields into a PlaceSettings, saves it, may schedule a widget refresh and leaves the screen;
 * onPause, goToCancel and setPlace all stop the updates.
 */
package com.zalratec.rahukalam.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.base.BaseActivity;
import com.zalratec.rahukalam.home.RahuKaalamDetails;
import com.zalratec.rahukalam.model.PlaceSettings;
import com.zalratec.rahukalam.utils.AppConstants;
import com.zalratec.rahukalam.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GPSPlaceDetails extends BaseActivity {
    

    private LocationManager locationManager;
    boolean isLocated = false;
    double latitude = 0.0;
    double longitude = 0.0;
    /**
     * Raw offset text from the last successful time zone reply; it stays empty until one arrives,
     * and savePlace stores it as both the zone name and the zone value.
     */
    private String gmtOffset = "";
    private String currentLocationLabel = "Current Location (G.P.S.)";

    TextView cityView;
    TextView lngView;
    TextView latView;
    TextView timeZoneView;

    /**
     * Written by updateCoordinates and read by parseTimeZone and savePlace; they stay null until a
     * first location has been handled.
     */
    String latDegrees;
    String lngDegrees;
    String latMinutes;
    String lngMinutes;
    /**
     * The hemisphere letters carry the sign that the unsigned degree strings drop.
     */
    String latHemisphere = "N";
    String lngHemisphere = "E";
    String addressLabel = "Address";
    String latitudeLabel = "Latitude";
    String longitudeLabel = "Longitude";
    String timeZoneLabel = "Time Zone";
    /**
     * One object is reused for every save; savePlace overwrites each field it sets before the
     * object is stored.
     */
    PlaceSettings placeDetails = new PlaceSettings();
    Button cancelButton;

    float accuracy = -1.0f;

    
    private LinearLayout advLayout;

    /**
     * Updates the location and starts the time zone lookup for it
     * 
     * @param location
     *            The new location
     */
    private void updateLocation(Location location) {
        // A null location is ignored, so the fields keep the last position that was handled.
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            updateCoordinates(latitude, longitude);
        }
    }

    /**
     * Runs on the UI thread from onPostExecute. Takes the text between the rawOffset tags, the
     * zone's offset without daylight saving, since the place's DST is saved as 0. If
     * either tag is missing, substring throws, the exception is swallowed, and the views and
     * gmtOffset keep their earlier values.
     */
    private void parseTimeZone(String response) {
        try {
            // For a reply containing <rawOffset>5.5</rawOffset>, the text between the tags is
            // taken and gmtOffset becomes "5.5".
            int p = response.indexOf("<rawOffset>");
            int q = response.indexOf("</rawOffset>");
            gmtOffset = response.substring(p + "<rawOffset>".length(), q);

            // Degrees and minutes are joined with a dot, so 73 degrees 59 minutes west reads
            // "73.59 W"; the text is not a decimal degree value.
            String latDegView = latDegrees + "." + latMinutes + " "
                    + latHemisphere;
            String lngDegView = lngDegrees + "." + lngMinutes + " "
                    + lngHemisphere;
            cityView.setText(currentLocationLabel);
            latView.setText(latDegView);
            lngView.setText(lngDegView);
            // Negative offsets already carry their sign, so "-5.0" shows as "GMT-5.0", while "5.5"
            // gets a plus and shows as "GMT+5.5".
            if (gmtOffset.indexOf("-") > -1) {
                timeZoneView.setText("GMT" + gmtOffset);
            } else {
                timeZoneView.setText("GMT+" + gmtOffset);
            }
            setVisible(true);

        } catch (Exception e) {
        }

    }

    /** converts the coordinates to degrees and minutes and starts the time zone lookup*/
    private boolean updateCoordinates(double latitude, double longitude) {
        try {
            // The int cast truncates toward zero, so 12.9716 gives 12 and -33.8688 gives -33.
            int deg = (int) latitude;
            // Degrees are stored unsigned: the hemisphere letter carries the sign.
            latDegrees = String.valueOf(Math.abs(deg));

            // Minutes are the fractional part times 60, truncated: 12.9716 leaves 0.9716, times 60
            // is 58.296, so "58". For -73.9857 the product is -59.142, truncated to -59, and the
            // sign is dropped to give "59".
            int min = (int) ((latitude - deg) * 60);
            latMinutes = String.valueOf((min < 0.0) ? min * -1 : min);

            if (latitude < 0.0) {
                latHemisphere = "S";
            } else {
                latHemisphere = "N";
            }

            deg = (int) longitude;
            lngDegrees = String.valueOf(Math.abs(deg));

            min = (int) ((longitude - deg) * 60);
            lngMinutes = String.valueOf((min < 0.0) ? min * -1 : min);

            if (longitude < 0.0) {
                lngHemisphere = "W";
            } else {
                lngHemisphere = "E";
            }

            // Each handled position starts its own lookup, so with GPS updates every fix sends
            // another network request.
            new TimeZoneTask(latitude, longitude).execute();

        } catch (Exception e) {
        }
        return true;
    }

    private void stopLocationUpdates() {
        try {
            // Any exception from removeUpdates is ignored, so this can run from setPlace and then
            // again from onPause without harm.
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
        }
    }
    
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Opens the system location settings screen, where the disabled provider can be
            // switched back on.
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);
        }
        
        @Override
        public void onProviderEnabled(String provider) {
            // Runs the whole start sequence again, so the enabled provider can supply a last known
            // fix and GPS updates are requested again.
            startLocationUpdates(); 
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
        
    };

    private void startLocationUpdates() {
        // Coarse accuracy with enabledOnly set to true picks any enabled provider, possibly a
        // network one. That provider is used only for the last known fix. Continuous updates are
        // always requested from GPS, with zero minimum time and distance, so each GPS fix reaches
        // onLocationChanged.
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_COARSE);

        String provider = locationManager.getBestProvider(c, true);
        // With no enabled provider the method returns before registering for GPS updates, so the
        // screen gets no position until the next onResume.
        if (provider == null) {
            Log.e("Location_Application", "No location provider found!");
            return;
        }

        // A cached fix shows a place at once, before the first GPS update arrives, though it may
        // be old.
        Location initialLocation = locationManager
                .getLastKnownLocation(provider);
        if (initialLocation != null) {
            longitude = initialLocation.getLongitude();
            latitude = initialLocation.getLatitude();
            updateCoordinates(latitude, longitude);
        }
        // Use the LocationManager class to obtain GPS locations
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0,
                0.0F, locationListener);
    }
    
    /**loads the timezone from geonames in an asynchronous task*/
    class TimeZoneTask extends AsyncTask<String, Void, Void> {
        /**
         * The coordinates are copied when the task is built, so a later fix cannot change the
         * query of a task already started.
         */
        double latitude = 0.0;
        double longitude = 0.0;
        /**
         * succeeded and response are written on the background thread and read in onPostExecute on
         * the UI thread.
         */
        boolean succeeded = true;
        String response = "";

        public TimeZoneTask(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**Fetches the time zone in a background thread*/
        protected Void doInBackground(String... args) {
            try {
                response = fetchTimeZone(latitude, longitude);
            } catch (Exception e) {
                // Any failure, such as no network or an unparsable URL, only clears succeeded; the
                // views then keep their previous text.
                succeeded = false;
            }
            return null;
        }

        /**After completing background task*/
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, which parseTimeZone needs because it sets view
            // text.
            if (succeeded) {
                parseTimeZone(response);
            }
        }

        protected void onPreExecute() {
            succeeded = true;
            response = "";
        }
    }
    /**
     * Sends an HTTP GET with the coordinates in the query, e.g. lat=12.9716&lng=77.5946, and
     * returns the whole body as one string, with lines joined and no separators, which is what the
     * tag search in parseTimeZone reads. Exceptions from URI parsing, the request or reading go to
     * the caller. The finally block closes the reader if one was opened and always shuts down the
     * client's connection manager.
     */
    public String fetchTimeZone(double latitude, double longitude) throws Exception {
        BufferedReader reader = null;
        HttpClient client = new DefaultHttpClient();
        String url = "";
        try {
            url = AppConstants.geoNamesUrl + "timezone?lat="
                    + String.valueOf(latitude)
                    + "&lng="
                    + String.valueOf(longitude)
                    + "&username=YOUR_GEONAMES_USERNAME";

            HttpGet request = new HttpGet();
            request.setURI(new URI(url));
            HttpResponse response = client.execute(request);
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            StringBuffer sb = new StringBuffer("");
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            client.getConnectionManager().shutdown();
        }
    }



    /**
     * Stops updates before finishing, so no fix or new lookup starts after the screen closes.
     */
    public void goToCancel(View view) {
        stopLocationUpdates();
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_placedetails;
    }

    @Override
    public void initViews() {
        cityView = (TextView)findViewById(R.id.txvCityValue);
        latView = (TextView)findViewById(R.id.txvLatValue);
        lngView = (TextView)findViewById(R.id.txvLongValue);
        timeZoneView = (TextView)findViewById(R.id.txvTimeZoneValue);
        cancelButton= (Button) findViewById(R.id.setPlaceCancel);

        // Hide the cancel button when the caller passes SCB = false
        boolean cancelButtonVisible= getIntent().getBooleanExtra("SCB",true);

        if(!cancelButtonVisible){
            cancelButton.setVisibility(View.INVISIBLE);
        }

        // startLocationUpdates dereferences locationManager, so it must be assigned here before
        // the first onResume.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        applyTypeface();
    }

    @Override
    public void setupToolbar() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
        // Detaches the shared ad view. A view can have only one parent, so the addView in onResume
        // would fail if the view were still attached here.
        advLayout.removeAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        addAdView();
        // Registered again on every resume, since onPause removes the updates.
        startLocationUpdates();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void addAdView() {
        advLayout = (LinearLayout) findViewById(R.id.advLayout);
        if(adContainer!=null) {
            advLayout.addView(adContainer);
        }
    }

    /**
     * Stops updates, copies the current fields into placeDetails, stores them through
     * CommonUtils.saveLocation and marks the result OK before leaving through returnToCaller.
     */
    public void setPlace(View view) {
        stopLocationUpdates();
        savePlace();
        CommonUtils.saveLocation(placeDetails, GPSPlaceDetails.this);
        setResult(RESULT_OK);

        //get widget info
        SharedPreferences prefs = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        final boolean widgetIsActive = prefs.getBoolean("RahukalWidgetIsActive", false);
        editor.commit();

        //if the widget is active, schedule its update broadcast in 20 seconds
        if (widgetIsActive) {
            // The alarm sends MyWidgetProvider.ACTION_UPDATE_WIDGET as a broadcast 20 000 ms after
            // now, using wall-clock time and waking the device. Request code 0 and flags 0 reuse a
            // matching pending intent from an earlier save, and setting an alarm with the same
            // pending intent replaces the earlier one.
            Intent intent = new Intent(MyWidgetProvider.ACTION_UPDATE_WIDGET);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.SECOND, 20);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

        returnToCaller();
    }

    private void savePlace() {
        // If no location has been handled yet, the coordinate strings are still null and gmtOffset
        // is empty, and those values are stored as they are. The bare offset, e.g. "5.5", is used
        // as both the name and the value.
        placeDetails.setPlaceName(currentLocationLabel);
        placeDetails.setLatDeg(latDegrees);
        placeDetails.setLatMin(latMinutes);
        placeDetails.setLatDir(latHemisphere);
        placeDetails.setLongDeg(lngDegrees);
        placeDetails.setLongMin(lngMinutes);
        placeDetails.setLongDir(lngHemisphere);
        placeDetails.setTzName(gmtOffset);
        placeDetails.setTzValue(gmtOffset);
        placeDetails.setDst("0");
    }

    private void applyTypeface() {
        latView.setTypeface(AppConstants.boldTypeface);
        lngView.setTypeface(AppConstants.boldTypeface);
        timeZoneView.setTypeface(AppConstants.boldTypeface);
        cityView.setTypeface(AppConstants.boldTypeface);
    }

    private void returnToCaller(){

        // Reads the same SCB extra as initViews. When it is true, the default, RahuKaalamDetails
        // opens before this screen finishes; when false, the screen only finishes and control goes
        // back to whichever screen launched it.
        boolean isSetPlacePressed= getIntent().getBooleanExtra("SCB",true);

        if(isSetPlacePressed){
            Intent intent= new Intent(GPSPlaceDetails.this,RahuKaalamDetails.class);
            startActivity(intent);
            finish();
        }else{
            finish();
        }

    }
}
