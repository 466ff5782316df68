/*
 * Lets the user find a place by name and save it with its coordinates and time zone.
 * searchCityGMap starts a LocationSearchTask, which geocodes the typed text on a worker thread;
 * its handler then shows the matches in a list dialog or shows a not-found message. Picking a
 * match calls selectAddress, which stores the address, coordinates and country code and runs this
 * activity's run() on another thread to query GeoNamesClient for the place and its time zone. The
 * activity's handler then calls savePlaceDetails, which builds a PlaceSettings, publishes it in
 * AppConstants.placeData and shows it with a flip; setPlace later saves that place. Both flows
 * share progressDialog and fields that worker threads write before they send a handler message.
 */
package com.zalratec.rahukalam.action;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.base.BaseActivity;
import com.zalratec.rahukalam.dialogs.LoadingDialog;
import com.zalratec.rahukalam.dialogs.LoadingDialogVariant;
import com.zalratec.rahukalam.libojas.GeoNamesClient;
import com.zalratec.rahukalam.model.PlaceSettings;
import com.zalratec.rahukalam.model.TimingRecord;
import com.zalratec.rahukalam.utils.AppConstants;
import com.zalratec.rahukalam.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class SearchCityGoogle extends BaseActivity implements Runnable {

    private LinearLayout placeDetailsLayout;
    LoadingDialog progressDialog;
    boolean searchPending = false;
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Set from the chosen Geocoder address; when it is null or empty, run() makes no lookup.
     */
    private String countryCode = null;
    /**
     * The first address line of the chosen match; it is saved as the place name and is also the
     * source of the search text.
     */
    protected String address = "";
    PlaceSettings selectedPlace = new PlaceSettings();
    /**
     * Replaced at the start of each run(); a non-null getRahukaalStart() on it is the test for
     * success.
     */
    TimingRecord timeZoneResult = new TimingRecord();

    /**
     * The Geocoder matches. searchResults holds their text in the same order, so an index picked
     * in the dialog selects the matching Address.
     */
    protected List<Address> addresses;
    protected EditText searchText;
    protected String[] searchResults;
    /**
     * Null until a lookup succeeds; savePlaceDetails needs it set.
     */
    protected String gmtOffset;
    private TextView cityNotFoundView;
    private ViewGroup container;
    private LinearLayout advLayout;

    /**
     * Chains the two halves of the flip: when the first animation ends, it posts a FlipRunnable
     * that starts the second half.
     */
    private final class FlipAnimationListener implements Animation.AnimationListener {

        private final int position;

        private FlipAnimationListener(int pos) {
            position = pos;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Posting defers the second animation to a later pass of the container's message queue
            // instead of starting it inside this callback.
            container.post(new FlipRunnable(position));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }


    private final class FlipRunnable implements Runnable {

        private final int position;

        public FlipRunnable(int pos) {
            position = pos;
        }

        public void run() {
            final float centerX = container.getWidth() / 2.0f;
            final float centerY = container.getHeight() / 2.0f;

            // The details layout becomes visible only here, between the two halves, so it appears
            // as the second rotation starts.
            placeDetailsLayout.setVisibility(View.VISIBLE);
            // Second half: 500 ms, slowing down, centred on the container, and setFillAfter keeps
            // the final transform in place.
            FlipAnimation rotation = new FlipAnimation(180, 360, centerX, centerY, 310.0f, false);

            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            container.startAnimation(rotation);
        }
    }


    private void startFlip(int position, float to, float from) {
        // First half: 500 ms, speeding up, centred on the container; its listener starts the
        // second half. showPlaceDetails passes 0 for both values.
        final float centerX = container.getWidth() / 2.0f;
        final float centerY = container.getHeight() / 2.0f;

        FlipAnimation rotation = new FlipAnimation(to, from, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new FlipAnimationListener(position));

        container.startAnimation(rotation);
    }

    private void selectAddress(int index) {
        address = "";
        for (int i = 0; i < 1; ++i) {
            address += addresses.get(index).getAddressLine(i) + ",";
        }
        address = address.substring(0, address.length() - 1);

        latitude = addresses.get(index).getLatitude();
        longitude = addresses.get(index).getLongitude();
        countryCode = addresses.get(index).getCountryCode();

        searchCity();
    }

    @SuppressLint("HandlerLeak")
    class LocationSearchTask implements Runnable {
        /**
         * The no-argument Handler is built when the task is created on the UI thread, so
         * handleMessage runs there. Message 0 shows the list of matches, and message 1 shows the
         * not-found text.
         */
        @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                if (msg.what == 0) {
                    if (found) { //success.  If not, do nothing, the user can try again or cancel
                        showResultDialog();
                    }
                } else {
                    cityNotFoundView.setVisibility(View.VISIBLE);
                }
            }
        };

        /**
         * Set on the worker thread once at least one match is listed, and read by the handler on
         * the UI thread.
         */
        boolean found = false;


        private boolean geocodeAddress() {
            boolean result = false;

            String srcText =searchText.getText().toString();
            searchResults = null;

            // Blank input returns false without calling the Geocoder, which leads to message 1.
            if (srcText.trim().length() > 0) {
                if  (addresses != null) {
                    addresses.clear();
                }

                searchResults = null;

                try {
                    Context appContext = getBaseContext();
                    // Sets the process-wide default locale to English and updates the base
                    // context's resources. A Geocoder built with only a context uses the default
                    // locale, so the address lines come back in English. The change stays in force
                    // after the search.
                    Locale locale = Locale.ENGLISH;
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    appContext.getResources().updateConfiguration(config, appContext.getResources().getDisplayMetrics());
                    String locality = "";
                    Geocoder geocoder = new Geocoder(getBaseContext());
                    // Asks for at most 5 matches. The Geocoder throws IOException when its service
                    // cannot be reached, and the catch below turns that into a false result.
                    addresses = geocoder.getFromLocationName(srcText, 5);

                    if (addresses.size() > 0) {
                        searchResults = null;
                        searchResults = new String[addresses.size()];

                        int i1 = 0;
                        for (int i = 0; i < addresses.size(); i++) {
                            locality = "";
                            for (int j = 0; j < 1; j++) {
                                locality += addresses.get(i).getAddressLine(j) + ",";
                            }

                            locality = locality.substring(0, locality.length() - 1);
                            searchResults[i1++] = locality;
                            found = true;
                        }
                        if (i1 > 0 && searchResults.length > 0) {
                            result = true;
                        } else {
                            result =  false;
                        }
                    } else {
                        result = false;
                    }
                } catch (Exception e) {
                }
            }

            return result;
        }

        /**
         * Shows the progress dialog on the UI thread, then geocodes on a new thread so the network
         * call stays off the main thread.
         */
        public void startSearch() {
            showProgress();
            new Thread(this).start();
        }

        public void run() {
            // The result goes back as message 0 on success or 1 on failure; the handler dismisses
            // the dialog in both cases.
            if (geocodeAddress()) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_searchgoogle;
    }

    @Override
    public void initViews() {

        searchText=(EditText)findViewById(R.id.edtSearchText);
        placeDetailsLayout = (LinearLayout)findViewById(R.id.llPlaceDetails);
        container = (ViewGroup)findViewById(R.id.container);
        cityNotFoundView = (TextView)findViewById(R.id.cityNotFound);
        applyTypeface();

    }

    @Override
    public void setupToolbar() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        advLayout.removeAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        addAdView();
    }

    private void addAdView() {
        advLayout = (LinearLayout) findViewById(R.id.advLayout);
        if(adContainer!=null) {
            advLayout.addView(adContainer);
        }
    }

    private void applyTypeface(){
        searchText.setTypeface(AppConstants.boldTypeface);
        ((TextView)findViewById(R.id.txvCityValue)).setTypeface(AppConstants.boldTypeface);
        ((TextView)findViewById(R.id.txvLatValue)).setTypeface(AppConstants.boldTypeface);
        ((TextView)findViewById(R.id.txvLongValue)).setTypeface(AppConstants.boldTypeface);
        ((TextView)findViewById(R.id.txvTimeZoneValue)).setTypeface(AppConstants.boldTypeface);
    }


    /**
     * Built on the UI thread with the activity, so savePlaceDetails runs there after run() posts
     * message 0. Message 1 only dismisses the dialog and leaves the screen as it was.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            if (msg.what == 0) {
                savePlaceDetails();
            }
        }
    };


    /**
     * Reads the place back from AppConstants.placeData rather than from local fields, so it shows
     * exactly what setPlace will save, including the "GMT..." zone name.
     */
    private void showPlaceDetails() {
        TextView cityValue= (TextView)findViewById(R.id.txvCityValue);
        cityValue.setText(AppConstants.placeData.getPlaceName());
        TextView latValue= (TextView)findViewById(R.id.txvLatValue);
        String latDegrees=AppConstants.placeData.getLatDeg();
        String latMinutes=AppConstants.placeData.getLatMin();
        String latHemisphere=AppConstants.placeData.getLatDir();
        latValue.setText(latDegrees + "." + latMinutes + " " + latHemisphere);
        TextView longValue= (TextView) findViewById(R.id.txvLongValue);
        String longDegrees= AppConstants.placeData.getLongDeg();
        String longMinutes=AppConstants.placeData.getLongMin();
        String longHemisphere=AppConstants.placeData.getLongDir();
        longValue.setText(longDegrees+"."+longMinutes+" "+longHemisphere);

        TextView timeZoneValue= (TextView)findViewById(R.id.txvTimeZoneValue);
        timeZoneValue.setText(AppConstants.placeData.getTzName());


         // Starts the first half of the flip; the second half is what reveals placeDetailsLayout.
         startFlip(0, 0.0f, 0.0f);

    }

    private void searchCity() {

        // Each selection starts a new thread and, through showProgress, a new progress dialog.
        showProgress();
        Thread thread=new Thread(this);
        thread.start();
    }

    @Override
    public void run() {

        ArrayList<TimingRecord> locationResult = new ArrayList<TimingRecord>();
        // A new search starts without the previous place's time zone.
        timeZoneResult = new TimingRecord();
        // Only places with a country code are searched; the code itself is not passed to
        // GeoNamesClient here.
        if(countryCode!=null && countryCode.length()!=0) {

            String addressForSearch = "";
            // The search uses the text before the first comma, so "New York, NY, USA" gives "New
            // York"; an address without a comma is used whole.
            if (address.contains(",")) {
                String[] addressData = address.split(",");
                addressForSearch = addressData[0];
                if (addressForSearch.contains(" ")) {
                    addressForSearch.replace(" ", "%20");
                }
            } else {
                addressForSearch = address;
            }
            try {
                // Search places by name
                locationResult = new GeoNamesClient()
                        .searchByName(addressForSearch);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The retry takes the first space-separated word of the full address, e.g. "New"; an
            // address without spaces is retried with an empty string.
            if (locationResult.size() == 0) { // retry with the first word
                if (address.contains(" ")) {
                    String[] addressData = address.split(" ");
                    addressForSearch = addressData[0];
                } else {
                    addressForSearch = "";
                }
                try {
                    locationResult = new GeoNamesClient()
                            .searchByName(addressForSearch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // The first result's getSunrise() value is the input for the time zone lookup.
                // With no results, get(0) throws and is caught, so timeZoneResult stays empty.
                timeZoneResult = new GeoNamesClient()
                        .getTimeZone(locationResult.get(0).getSunrise());

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Success is judged by getRahukaalStart() alone. The offset comes from getGulikaEnd(),
            // and the shown coordinates from getRahukaalEnd() and getGulikaStart(), replacing the
            // Geocoder's coordinates.
            if(timeZoneResult.getRahukaalStart()!=null) {
                gmtOffset = timeZoneResult.getGulikaEnd();

                // Setting latitude and longitude for displaying on UI
                latitude = Double.parseDouble(timeZoneResult.getRahukaalEnd());
                longitude = Double.parseDouble(timeZoneResult.getGulikaStart());

            }

            if(timeZoneResult.getRahukaalStart()!=null){
                handler.sendEmptyMessage(0);
            }
            else{
                handler.sendEmptyMessage(1);
            }
        } else {
            // A place with no country code is not looked up; the progress dialog still closes.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * As on the GPS screen, degrees are stored unsigned and the hemisphere carries the sign. For
     * example, -73.9857 gives "73", "59", "W". A null gmtOffset throws here and is swallowed, so
     * nothing is shown.
     */
    private void savePlaceDetails() {

        // A fresh object is built for each search, so a failed conversion never leaves a
        // half-filled place in AppConstants.placeData.
        PlaceSettings placeDetails = new PlaceSettings();

        try {
            double latitudeValue = latitude;
            int degrees = (int) latitudeValue;
            String latDegrees = String.valueOf(degrees);
            // Minutes: for -33.8688 the degrees are -33, and -0.8688 times 60 is -52.128, which
            // truncates to -52 and is shown as "52".
            degrees = (int) ((latitudeValue - degrees) * 60);
            String latMinutes = String.valueOf(degrees < 0 ? degrees * -1 : degrees);
            String latHemisphere = "N";

            // In the southern case the degrees are rebuilt from the negated value, so -33.8688
            // gives "33" with "S".
            if (latitudeValue < 0.0) {
                latHemisphere = "S";
                latDegrees = String.valueOf((int) (latitudeValue * -1));
            }

            double longitudeValue = longitude;
            degrees = (int) longitudeValue;
            String lngDegrees = String.valueOf(degrees);
            degrees = (int) ((longitudeValue - degrees) * 60);
            String lngMinutes = String.valueOf(degrees < 0 ? degrees * -1 : degrees);
            String lngHemisphere = "E";

            if (longitudeValue < 0.0) {
                lngDegrees = String.valueOf((int) longitudeValue * -1);
                lngHemisphere = "W";
            }

            String offsetVal = "";
            // Offsets without a minus get a plus: "5.5" is named "GMT+5.5" and "-3.0" stays
            // "GMT-3.0". The stored value is the bare offset, trimmed.
            if(gmtOffset.indexOf("-")>-1){
                offsetVal = "GMT"+gmtOffset;
            }else{
                offsetVal = "GMT+"+gmtOffset;
            }

            placeDetails.setPlaceName(address);
            placeDetails.setLongDeg(lngDegrees);
            placeDetails.setLongMin(lngMinutes);
            placeDetails.setLongDir(lngHemisphere);

            placeDetails.setLatDeg(latDegrees);
            placeDetails.setLatMin(latMinutes);
            placeDetails.setLatDir(latHemisphere);

            placeDetails.setTzName(offsetVal);
            placeDetails.setTzValue(gmtOffset.trim());

            // Publishing to the shared static lets showPlaceDetails and setPlace see the place; it
            // happens only after every conversion has succeeded.
            AppConstants.placeData = placeDetails;

            showPlaceDetails();

        } catch (Exception e) {
        }
    }

    /**
     * Each call makes a new dialog and keeps only the latest in progressDialog, which the handlers
     * dismiss. The dialog cannot be cancelled, so the screen waits for a handler message.
     */
    private void showProgress() {
        progressDialog = LoadingDialogVariant.create(this, "", "");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void showResultDialog() {

        // Reached only after message 0, when searchResults has at least one entry; the tapped
        // index goes to selectAddress.
        Log.d("City ",searchResults[0]);
        ContextThemeWrapper themedContext = new ContextThemeWrapper(this, R.style.AppTheme);
        AlertDialog.Builder dlg = new AlertDialog.Builder(themedContext);

        dlg.setTitle("Search Result").setIcon(null).setItems(searchResults, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectAddress(which);
            }
        }).create();
        Dialog alert = dlg.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
    }

    public void goToExit(View view) {
        finish();
    }

    public void searchCityGMap(View view){

        // Hides an earlier not-found message before a new search; blank text only calls setError
        // on the field and starts no search.
        if (cityNotFoundView.isShown()) {
            cityNotFoundView.setVisibility(View.INVISIBLE);
        }
        if(searchText.getText().toString().trim().length()>0){
            new LocationSearchTask().startSearch();
        }else {
            searchText.setError("");
        }

    }

    public void setPlace(View view) {

        // Does nothing until a place has been published to AppConstants.placeData. Saving works as
        // on the GPS screen: CommonUtils.saveLocation, result OK, and a widget refresh alarm 20
        // seconds ahead when the widget flag is set. This screen then only finishes.
        if( AppConstants.placeData!=null){

            Intent intent = new Intent();
            selectedPlace = AppConstants.placeData;
            setResult(RESULT_OK, intent);

            CommonUtils.saveLocation(selectedPlace, SearchCityGoogle.this);

            //get widget info
            SharedPreferences prefs = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            final boolean widgetIsActive = prefs.getBoolean("RahukalWidgetIsActive", false);
            editor.commit();

            //if the widget is active, schedule its update broadcast in 20 seconds
            if (widgetIsActive) {
                Intent intentWidget = new Intent(MyWidgetProvider.ACTION_UPDATE_WIDGET);
                // Uses the same request code and flags as the GPS screen, so both screens reuse
                // one pending intent and a later save replaces the earlier alarm.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intentWidget, 0);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.SECOND, 20);
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

            finish();
        }
    }
}
