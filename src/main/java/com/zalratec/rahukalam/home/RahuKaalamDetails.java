/*
 * Home screen activity that, once the runtime permissions it checks are granted, reads the saved
 * place from shared preferences, runs RahuKaalamCalculator for today's date on an AsyncTask and
 * writes a title plus result text into each of eight day views. The task stores its output in the
 * shared rahuKaalamResult and errorMessage fields, and onPostExecute reads them to either fill and
 * animate the views or show an error dialog that offers a restart. The menu key, the options menu,
 * a popup list and layout click handlers all route through handleMenuAction, which opens the city,
 * language, alert, about and sharing screens. Results from the city and language screens come back
 * through onActivityResult, which recalculates or restarts the activity. Showing results also
 * schedules a daily midnight broadcast and a one-off broadcast a second later.
 */
package com.zalratec.rahukalam.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.action.AboutUs;
import com.zalratec.rahukalam.action.ActCityDetail;
import com.zalratec.rahukalam.action.ChooseCitySearchType;
import com.zalratec.rahukalam.action.ChooseLangauge;
import com.zalratec.rahukalam.action.ConfigureWidget;
import com.zalratec.rahukalam.action.GPSPlaceDetails;
import com.zalratec.rahukalam.action.OurOtherProducts;
import com.zalratec.rahukalam.action.RateAppHelper;
import com.zalratec.rahukalam.action.SearchCityGoogle;
import com.zalratec.rahukalam.calculation.RahuKaalamCalculator;
import com.zalratec.rahukalam.base.BaseActivity;
import com.zalratec.rahukalam.dialogs.LoadingDialog;
import com.zalratec.rahukalam.dialogs.PopupListDialog;
import com.zalratec.rahukalam.dialogs.SelectionListener;
import com.zalratec.rahukalam.libojas.ActOtherAppAdvt;
import com.zalratec.rahukalam.model.PlaceSettings;
import com.zalratec.rahukalam.model.StringTable;
import com.zalratec.rahukalam.utils.AppConstants;
import com.zalratec.rahukalam.utils.CommonUtils;
import com.zalratec.rahukalam.utils.RahukalAlertBroadcast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RahuKaalamDetails extends BaseActivity implements SelectionListener {

    /**
     * Decor view of the window, captured as an image by the email-screen menu action so the whole
     * window is shared rather than only the content layout.
     */
    ViewGroup rootView;
    private TextView placeText;
    private TextView todayRahuKaalamText;
    private TextView day1Text;
    private TextView day2Text;
    private TextView day3Text;
    private TextView day4Text;
    private TextView day5Text;
    private TextView day6Text;
    private TextView day7Text;
    private InterstitialAd interstitialAd;
    /**
     * Written by the background task and read on the UI thread in onPostExecute; it is set to null
     * when the calculation throws, which is the signal to show errorMessage instead of results.
     */
    private StringTable rahuKaalamResult = new StringTable();
    /**
     * Cleared when a task is created and when its background work starts, so it holds the
     * localized failure text only after the calculator has thrown during the current run.
     */
    private String errorMessage = "";
    private Toolbar toolbar;
    private ImageView appLogo;
    private TextView toolbarTitle;
    /**
     * Result of checkPermissions at view setup; when false, content loads later from
     * onRequestPermissionsResult instead of from initViews.
     */
    private boolean hasPermissions;
    /**
     * Flipped on every startSlideAnimation call so that neighbouring day rows slide in from
     * opposite sides.
     */
    private boolean slideRight = true;
    private boolean locationRequested = false;
    private LinearLayout adLayout;
    /**
     * Duration in milliseconds of the next slide animation; each call adds 200, and showResults
     * resets it to 1000 after starting its animations.
     */
    int animDuration = 1000;

    @Override
    public int getLayoutId() {
        return R.layout.a_home;
    }

    @Override
    public void initViews() {

        CommonUtils.getDeviceId(this);

        setupAdBanner();

        rootView = (ViewGroup) getWindow().getDecorView();

        placeText = (TextView) findViewById(R.id.txvPlaceValue);
        todayRahuKaalamText = (TextView) findViewById(R.id.txvTodayRahuKaalam);
        day1Text = (TextView) findViewById(R.id.txvDay1);
        day2Text = (TextView) findViewById(R.id.txvDay2);
        day3Text = (TextView) findViewById(R.id.txvDay3);
        day4Text = (TextView) findViewById(R.id.txvDay4);
        day5Text = (TextView) findViewById(R.id.txvDay5);
        day6Text = (TextView) findViewById(R.id.txvDay6);
        day7Text = (TextView) findViewById(R.id.txvDay7);

        // Check permissions before loading content
        hasPermissions = checkPermissions();
        if (hasPermissions) {
            setupContent();
        }
    }

    @Override
    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appLogo = (ImageView) toolbar.findViewById(R.id.iv_app_logo);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(getString(R.string.app_name));
        appLogo.setImageResource(R.drawable.rdkrahukaal_icon);
        toolbarTitle.setVisibility(View.VISIBLE);
        appLogo.setVisibility(View.VISIBLE);

    }

    /**
     * Runs only after permissions are confirmed. It sets the place font, starts today's
     * calculation, starts the other-app advert activity on top, and then decides from the launch
     * extras whether to load an interstitial. Each call starts a new calculation task and a new
     * advert activity.
     */
    private void setupContent() {

        applyFont();
        loadTodayRahuKaalam();
        openOtherAppAdvt();

        try {
            // Extras are null when the activity is launched without them, so the exception is
            // swallowed and AppConstants.showInterstitial keeps whatever value it already held.
            AppConstants.showInterstitial = getIntent().getExtras().getBoolean("SHOW_INTERSTITIAL");
        } catch (Exception e) {
        }
        // restartActivity passes false, so instances reopened after a language change or an error
        // retry skip the interstitial.
        if (AppConstants.showInterstitial) {
            loadInterstitialAd();
        }
    }

    /**
     * Display other app advertisement
     */
    private void openOtherAppAdvt() {
        Intent intent = new Intent(this, ActOtherAppAdvt.class);
        startActivity(intent);
    }

    /**
     * Builds an interstitial with the configured unit id and requests an ad; the listener shows it
     * as soon as it loads, while a failed load only reaches the superclass, so the screen stays as
     * it is.
     */
    private void loadInterstitialAd() {
        // Create the interstitial.
        interstitialAd = new InterstitialAd(RahuKaalamDetails.this);
        interstitialAd.setAdUnitId(AppConstants.adInterstitialId);

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

        });

    }

    /**
     * Only the place name gets the bold typeface; the day views keep the layout's font.
     */
    private void applyFont() {
        placeText.setTypeface(AppConstants.boldTypeface);
    }

    /**
     * Called from onResume. The banner container is added only when it exists, and onPause removes
     * it again, because a view that still has a parent cannot be added to another layout.
     */
    private void attachAdView() {
        adLayout = (LinearLayout) findViewById(R.id.advLayout);
        if (adContainer != null) {
            adLayout.addView(adContainer);
        }
    }


    /**
     * Reopens this activity with SHOW_INTERSTITIAL false and the clear-top and clear-task flags.
     * It is used after a language change so that the new instance rebuilds its views, and by the
     * error dialog's retry button.
     */
    private void restartActivity() {
        startActivity(new Intent(getApplicationContext(), RahuKaalamDetails.class)
                .putExtra("SHOW_INTERSTITIAL", false)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }


    /**
     * Uses the device's current date. Calendar.MONTH is zero-based, so the third month is passed
     * as 2, and the calculator receives that value unchanged together with the saved place.
     */
    private void loadTodayRahuKaalam() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        startCalculation(day, month, year, loadPlaceSettings(this));
    }


    /**
     * Static, so it can be called with any Context and needs no state from this activity. Every
     * value is stored as a string under its own key, and each read falls back to the value a fresh
     * PlaceSettings already holds, so empty preferences on a first launch yield the defaults.
     */
    public static PlaceSettings loadPlaceSettings(Context context) {

        PlaceSettings place = new PlaceSettings();

        SharedPreferences placePrefs = context.getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
        SharedPreferences.Editor preEditor = placePrefs.edit();

        place.setPlaceName(placePrefs.getString("PlaceName", place.getPlaceName()));
        place.setLatDeg(placePrefs.getString("LatDeg", place.getLatDeg()));
        place.setLatMin(placePrefs.getString("LatMin", place.getLatMin()));
        place.setLatDir(placePrefs.getString("LatDir", place.getLatDir()));

        place.setLongDeg(placePrefs.getString("LongDeg", place.getLongDeg()));
        place.setLongMin(placePrefs.getString("LongMin", place.getLongMin()));
        place.setLongDir(placePrefs.getString("LongDir", place.getLongDir()));

        place.setTzName(placePrefs.getString("TZName", place.getTzName()));
        place.setTzValue(placePrefs.getString("TZValue", place.getTzValue()));

        preEditor.commit();

        return place;
    }

    /**
     * Branches on whether the GPS provider is on. When it is off, a dialog offers the location
     * settings screen under request code 6; its return calls handleSearchType(1), which comes back
     * here and checks again. When it is on, the GPS place screen opens.
     */
    private void checkGpsAndLocate() {


        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location being enabled does not count
        // as on.
        boolean isGPSOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);


        if (!isGPSOn) {
            final AlertDialog alert1 = new AlertDialog.Builder(RahuKaalamDetails.this).create();
            alert1.setTitle(getResources().getString(R.string.gps_off_title));
            alert1.setMessage(getResources().getString(R.string.gps_off_mesg));
            alert1.setIcon(R.drawable.rdkrahukaal_icon);
            alert1.setButton(getResources().getString(R.string.gps_off_btn1), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    RahuKaalamDetails.this.startActivityForResult(intent, 6);
                }
            });
            alert1.setButton2(getResources().getString(R.string.gps_off_btn2), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alert1.dismiss();
                }
            });
            alert1.show();
        } else {
            Intent intent = new Intent(getApplicationContext(), GPSPlaceDetails.class);
            intent.putExtra("SCB", true);
            // Request code 2 brings the GPS place screen's result back to onActivityResult.
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        }

    }

    /**
     * The rating prompt is offered only when a network is available; onKeyDown then still passes
     * the back key to the superclass.
     */
    private void handleBackPress() {
        if (CommonUtils.isNetworkAvailable(RahuKaalamDetails.this)) {
            RateAppHelper.showRatePromptIfNeeded(RahuKaalamDetails.this);
        }
    }

    /**
     * A RESULT_OK from the language screen restarts the activity, from the search-type screen
     * forwards SEARCH_TYPE, and from either place screen recalculates. Code 6 reruns the GPS check
     * whatever the resultCode is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Code", String.valueOf(requestCode));
        // Request codes are 0 for language, 1 for search type, 2 for the GPS place screen, 4 for
        // Google city search and 6 for the location settings screen.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    restartActivity();
                }
                break;

            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK, the search-type screen's choice is read from the extras: 0
                    // starts the Google city search and 1 starts the GPS path.
                    Bundle bundle = data.getExtras();
                    int searchType = bundle.getInt("SEARCH_TYPE");
                    handleSearchType(searchType);

                }
                break;
            case 2:
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    loadTodayRahuKaalam();
                }
                break;
            case 6:
                handleSearchType(1);
                break;
            default:
                break;

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSuperCalled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                showMenuDialog();
                return isSuperCalled;

            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                isSuperCalled = super.onKeyDown(keyCode, event);
                break;
        }
        return isSuperCalled;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        handleMenuAction(item.getItemId());
        return true;
    }

    /**
     * Popup list of menu labels taken from resources; this activity is its SelectionListener, so a
     * pick arrives in onItemSelected.
     */
    private void showMenuDialog() {
        new PopupListDialog(RahuKaalamDetails.this, getResources().getString(R.string.inner_menu_heading), getResources().getStringArray(R.array.array_inner_menu_items), this).show();
    }

    @Override
    public void onItemSelected(int position) {
        handleMenuAction(position);
    }

    /**
     * Each case opens a screen or shares content. The city and language screens use
     * startActivityForResult with codes 1 and 0 so that onActivityResult can react to them, and
     * several cases also log a tracking event.
     */
    private void handleMenuAction(int itemId) {

        switch (itemId) {

            case 1:// Select City
            // Falls through from case 1, so both the popup position and the menu item open the
            // search-type chooser.
            case R.id.menu_select_city:
                Intent newIntent = new Intent(RahuKaalamDetails.this, ChooseCitySearchType.class);
                startActivityForResult(newIntent, 1);
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                CommonUtils.trackEvent(RahuKaalamDetails.this, "action_show", "Select_city", "Rahulam_Home");
                break;
            case R.id.menu_language: //Language
                Intent chooseLangIntent = new Intent(RahuKaalamDetails.this, ChooseLangauge.class);
                startActivityForResult(chooseLangIntent, 0);
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                CommonUtils.trackEvent(RahuKaalamDetails.this, "action_show", "chagne_language", "Rahulam_Home");
                break;
            case R.id.menu_city_details: //City detail
                Intent intent1 = new Intent(RahuKaalamDetails.this, ActCityDetail.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                CommonUtils.trackEvent(RahuKaalamDetails.this, "action_show", "City_Detail", "Rahulam_Home");
                break;
            case R.id.menu_rahu_kal_alert:
                Intent intent2 = new Intent(RahuKaalamDetails.this, ConfigureWidget.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                CommonUtils.trackEvent(RahuKaalamDetails.this, "action_show", "Alert_Setting", "Rahulam_Home");
                break;
            case R.id.menu_about_us:
                Intent intent3 = new Intent(RahuKaalamDetails.this, AboutUs.class);
                startActivity(intent3);
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                break;
            case R.id.menu_privacy_policy:
                // The privacy-policy item reuses the other-products screen with flag_pp set, and
                // it is opened without the zoom transition.
                Intent intent5 = new Intent(RahuKaalamDetails.this, OurOtherProducts.class);
                intent5.putExtra("flag_pp", true);
                startActivity(intent5);
                break;
            case R.id.menu_our_other_software:
                Intent intent6 = new Intent(RahuKaalamDetails.this, OurOtherProducts.class);
                startActivity(intent6);
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                break;
            case R.id.menu_share_app:
                CommonUtils.shareApp(this);
                break;


            case R.id.menu_email_screen:
                // Captures rootView to an image file and shares the returned path as an image.
                String imagePath = CommonUtils.captureScreen(this, rootView, "", false);
                CommonUtils.shareFile(this, imagePath, AppConstants.ShareType.IMAGE);
                CommonUtils.trackEvent(RahuKaalamDetails.this, "action_show", "Email_Screen", "Rahulam_Home");
                break;

        }

    }


    /**
     * Type 0 opens the Google city search under request code 4. Type 1 goes to checkGpsAndLocate
     * unless locationRequested is already true. Other values do nothing.
     */
    private void handleSearchType(int type) {
        switch (type) {
            case 0:
                Intent newIntent = new Intent(getApplicationContext(), SearchCityGoogle.class);
                startActivityForResult(newIntent, 4);
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                break;

            case 1:
                if (locationRequested) locationRequested = true;
                else checkGpsAndLocate();
                break;
        }
    }


    /**
     * A fresh task is made for each call, because an AsyncTask can be executed only once. Any
     * exception from creating or starting it is dropped, and the current views stay as they were.
     */
    private void startCalculation(int day, int month, int year, PlaceSettings place) {
        try {
            RahuKaalamTask task = new RahuKaalamTask(day, month, year, place);
            task.execute(new String[]{});
        } catch (Exception exception) {

        }
    }


    /**
     * Opens a fixed web address in the browser through ACTION_VIEW. It is public and takes a View,
     * which is the form a layout click handler has.
     */
    public void goToAstrosageSite(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.astrology-portal.example"));
        startActivity(browserIntent);
    }

    public void goToShowMenuOptions(View view) {
        showMenuDialog();
    }

    /**
     * Same as picking popup position 1: opens the city search-type chooser under request code 1.
     */
    public void gotoPlace(View view) {
        handleMenuAction(1);
    }

    /**
     * Runs the calculator off the UI thread while a non-cancelable loading dialog is shown, then,
     * back on the UI thread, either fills the day views or shows the error dialog. It writes the
     * outer rahuKaalamResult and errorMessage fields instead of returning a value, so its Void
     * result carries nothing.
     */
    private class RahuKaalamTask extends AsyncTask<String, Void, Void> {
        private LoadingDialog progressDialog;
        int day;
        int month;
        int year;
        PlaceSettings place = null;

        /**
         * Created by startCalculation on the UI thread, where the dialog is built. Clearing
         * errorMessage here keeps a message from an earlier failed run from being shown.
         */
        public RahuKaalamTask(int day, int month, int year, PlaceSettings place) {
            this.day = day;
            this.month = month;
            this.year = year;
            this.place = place;
            errorMessage = "";
            progressDialog = LoadingDialog.create(RahuKaalamDetails.this, "", "");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected Void doInBackground(String... param) {
            try {
                errorMessage = "";
                RahuKaalamCalculator calculator = new RahuKaalamCalculator();
                rahuKaalamResult = calculator.calculate(day, month, year, place);
            } catch (Exception exception) {
                rahuKaalamResult = null;
                errorMessage = getResources().getString(R.string.exception_alert_mesg);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            } catch (Exception e) {

            }

            if (rahuKaalamResult != null) {
                showResults();
            } else {
                if (errorMessage.trim().length() > 0) {
                    showErrorDialog(errorMessage);
                }
            }
        }

        private void showProgress() {
            progressDialog.show();
        }

        /**
         * Reloads the saved place to get its name, rather than using the task's place field.
         */
        private void showResults() {

            RahuKaalamCalculator rhCalculator = new RahuKaalamCalculator();
            PlaceSettings place = loadPlaceSettings(RahuKaalamDetails.this);

            placeText.setText(place.getPlaceName());


            // Index 0 is the today view and indexes 1 to 7 are day1 to day7, matching the indexes
            // passed to getDayTitle and getRahuKaalamText.
            TextView[] daysText = new TextView[]{todayRahuKaalamText, day1Text, day2Text, day3Text, day4Text, day5Text, day6Text, day7Text};

            // Fills all eight views with the title, the new_line string resource and the
            // calculated text for the same index.
            for (int i = 0; i <= 7; i++) {
                String resultStr = rhCalculator.getDayTitle(i) + getResources().getString(R.string.new_line) + rhCalculator.getRahuKaalamText(i, rahuKaalamResult);
                daysText[i].setText(resultStr);
            }

            // Animates from day7 down to day1 and leaves the today view at index 0 unanimated. On
            // a first run, day7 slides right over 1000 ms, day6 slides left over 1200 ms, and so
            // on until day1 at 2200 ms, so the upper rows arrive last. The seven toggles leave
            // slideRight flipped, so the next run starts from the other side.
            for (int i = 7; i >= 1; i--) {
                daysText[i].setVisibility(View.VISIBLE);
                startSlideAnimation(daysText[i]);
            }

            // The daily broadcast is rescheduled each time results are shown. Because an equal
            // PendingIntent replaces the earlier alarm, repeated calculations do not stack alarms.
            Intent intent = new Intent(RahukalAlertBroadcast.ACTION_DAILY_ALARM);
            PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            //set repeating alarm
            Calendar alarmCalendar = Calendar.getInstance();
            alarmCalendar.setTimeInMillis(System.currentTimeMillis());
            // Clearing seconds and minutes, and then hour and AM_PM below, moves the time to the
            // start of today before a day is added.
            alarmCalendar.set(Calendar.SECOND, 0);
            alarmCalendar.set(Calendar.MINUTE, 0);
            // HOUR 0 with AM is midnight. Adding one day gives the next midnight; for
            // example, 15:30 on the 4th becomes 00:00 on the 5th.
            alarmCalendar.set(Calendar.HOUR, 0);
            alarmCalendar.set(Calendar.AM_PM, Calendar.AM);
            alarmCalendar.add(Calendar.DAY_OF_MONTH, 1);
            // Repeats once a day, at each midnight.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);


            // The different action makes this a distinct PendingIntent even with the same request
            // code 0, so this broadcast one second from now does not replace the daily alarm.
            Intent intent1 = new Intent(RahukalAlertBroadcast.ACTION_SHOW_ALERT);
            PendingIntent pending1 = PendingIntent.getBroadcast(getApplicationContext(), 0, intent1, 0);
            AlarmManager alarmManager1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            Calendar alarmCalendar1 = Calendar.getInstance();
            alarmCalendar1.setTimeInMillis(System.currentTimeMillis());
            alarmCalendar1.add(Calendar.SECOND, 1);
            // A single alarm with no repeat.
            alarmManager1.set(AlarmManager.RTC_WAKEUP, alarmCalendar1.getTimeInMillis(), pending1);

            // Resets the duration for the next run; the slide animations above have already read
            // their durations.
            animDuration = 1000;

        }

    }

    /**
     * Each call takes the opposite slide direction from the previous call and uses the current
     * duration, then makes the next one 200 ms longer.
     */
    private void startSlideAnimation(View v) {
        Animation a;
        if (slideRight) {
            a = AnimationUtils.loadAnimation(this, R.anim.slide_right);
            slideRight = false;
        } else {
            a = AnimationUtils.loadAnimation(this, R.anim.slide_left);
            slideRight = true;
        }

        a.setDuration(animDuration);
        animDuration += 200;
        v.startAnimation(a);

    }

    /**
     * Retry restarts the activity, which recalculates from scratch without an interstitial. The
     * second button reuses the GPS dialog's second-button label and only dismisses.
     */
    private void showErrorDialog(String errorMessage) {

        final AlertDialog alert = new AlertDialog.Builder(this).create();

        alert.setTitle(getResources().getString(R.string.exception_alert_title));
        alert.setMessage(errorMessage);
        alert.setIcon(R.drawable.rdkrahukaal_icon);

        alert.setButton(getResources().getString(R.string.exception_alert_btn1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                restartActivity();
            }
        });

        alert.setButton2(getResources().getString(R.string.gps_off_btn2), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        alert.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the banner so that onResume can add it again without the view already having a
        // parent.
        adLayout.removeAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        attachAdView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // Check permissions settings
    private boolean checkPermissions() {
        int writePermission, readPermission, locationPermission, locationPermission2, wakeLockPermission, bootCompletedPermission, vibratePermission;
        writePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        readPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        locationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        locationPermission2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        wakeLockPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WAKE_LOCK);
        bootCompletedPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_BOOT_COMPLETED);
        vibratePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.VIBRATE);

        List<String> listPermissionsNeeded = new ArrayList<String>();
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (locationPermission2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (wakeLockPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WAKE_LOCK);
        }
        if (bootCompletedPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        }
        if (vibratePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.VIBRATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                // Request code 1 matches the request made in checkPermissions. Content loads only
                // when every requested permission is granted.
                boolean allGranted = grantResults.length > 0;
                // Starting from grantResults.length > 0 makes an empty result, as when the request
                // is interrupted, count as a refusal; any denied entry then clears the flag.
                for (int result : grantResults) {
                    allGranted &= result == PackageManager.PERMISSION_GRANTED;
                }
                if (allGranted) {
                    setupContent();
                } else {
                    // On any refusal, a fixed message is shown and the day views are left without
                    // content.
                    CommonUtils.showOkDialog(this, "Sorry, App does not have permission to access Location");

                }
                return;
            }
        }
    }

}
