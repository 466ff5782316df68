/*
 * Shows the saved place (name, latitude, longitude and time zone) in bold text. Each field is read
 * from the app's shared preferences, falling back to the defaults held in the placeSettings field.
 * loadSavedPlace fills that same placeSettings instance, and setPlace later passes it to
 * CommonUtils.saveLocation before closing the screen. When an ad container exists it is attached
 * to advLayout in onResume and removed again in onPause, so it sits in this layout only while the
 * screen is in the foreground.
 */
package com.zalratec.rahukalam.action;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.base.BaseActivity;
import com.zalratec.rahukalam.model.PlaceSettings;
import com.zalratec.rahukalam.utils.AppConstants;
import com.zalratec.rahukalam.utils.CommonUtils;

public class ActCityDetail extends BaseActivity {
	private LinearLayout advLayout;

	private Button setPlaceButton;
	private TextView latView;
	private TextView longView;
	private TextView timeZoneView;
	private TextView cityView;

	/**
	 * Starts with the model's defaults and is overwritten in place by loadSavedPlace, so setPlace
	 * saves whatever was last loaded.
	 */
	PlaceSettings placeSettings = new PlaceSettings();
	
	private void addAdvertisement() {
		// to add adview on advLayout.
		advLayout = (LinearLayout) findViewById(R.id.advLayout);
		if (adContainer != null) {
			advLayout.addView(adContainer);
		}
	}

	private void updateCityViews() {
		PlaceSettings p = loadSavedPlace();
		cityView.setText(p.getPlaceName());
		// Degrees, a dot, minutes, then direction: the defaults 028, 36 and N give "028.36 N".
		latView.setText(p.getLatDeg() + "." + p.getLatMin() + " "
				+ p.getLatDir());

		longView.setText(p.getLongDeg() + "." + p.getLongMin() + " "
				+ p.getLongDir());
		timeZoneView.setText(p.getTzName());
	}

	private PlaceSettings loadSavedPlace() {
		SharedPreferences mPrefs = getSharedPreferences(AppConstants.prefsName,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		// Each read uses the current field value as its fallback, so a key never stored keeps the
		// model default, such as "New Delhi" for the name.
		placeSettings
				.setPlaceName(mPrefs.getString("PlaceName",
						placeSettings.getPlaceName()));
		placeSettings.setLatDeg(mPrefs.getString("LatDeg",
				placeSettings.getLatDeg()));
		placeSettings.setLatMin(mPrefs.getString("LatMin",
				placeSettings.getLatMin()));
		placeSettings.setLatDir(mPrefs.getString("LatDir",
				placeSettings.getLatDir()));
		placeSettings.setLongDeg(mPrefs.getString("LongDeg",
				placeSettings.getLongDeg()));
		placeSettings.setLongMin(mPrefs.getString("LongMin",
				placeSettings.getLongMin()));
		placeSettings.setLongDir(mPrefs.getString("LongDir",
				placeSettings.getLongDir()));
		placeSettings.setTzName(mPrefs.getString("TZName",
				placeSettings.getTzName()));
		placeSettings.setTzValue(mPrefs.getString("TZValue",
				placeSettings.getTzValue()));

		editor.commit();

		return placeSettings;
	}

	private void applyTypeface() {
		latView.setTypeface(AppConstants.boldTypeface);
		longView.setTypeface(AppConstants.boldTypeface);
		timeZoneView.setTypeface(AppConstants.boldTypeface);
		cityView.setTypeface(AppConstants.boldTypeface);
	}

	@Override
	public int getLayoutId() {

		return R.layout.a_citydetails;

	}

	@Override
	public void initViews() {
		cityView = (TextView) findViewById(R.id.txvCityValue);
		latView = (TextView) findViewById(R.id.txvLatValue);
		longView = (TextView) findViewById(R.id.txvLongValue);
		timeZoneView = (TextView) findViewById(R.id.txvTimeZoneValue);
		setPlaceButton = (Button) findViewById(R.id.setPlaceButton);
		// Must run after the findViewById calls above, since it styles those fields.
		applyTypeface();
		updateCityViews();

	}

	@Override
	public void setupToolbar() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// advLayout is assigned in addAdvertisement, which onResume runs before any onPause can
		// happen.
		advLayout.removeAllViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		addAdvertisement();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Takes a View so it can act as a click handler; it saves the place last loaded into
	 * placeSettings, not a fresh read.
	 */
	public void setPlace(View v) {
		CommonUtils.saveLocation(placeSettings,this);
		finish();
	}


}
