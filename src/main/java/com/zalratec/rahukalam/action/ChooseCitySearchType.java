/*
 * Lets the user pick how a city should be searched for and returns that choice to the calling
 * activity. The choice goes back as the int extra SEARCH_TYPE with RESULT_OK, while Cancel
 * finishes without setting a result. A tracking event is logged on each start, and the shared ad
 * container is shown while the screen is resumed.
 */
package com.zalratec.rahukalam.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.base.BaseActivity;
import com.zalratec.rahukalam.utils.CommonUtils;

public class ChooseCitySearchType extends BaseActivity {
	private LinearLayout advLayout;


	private void addAdvertisement() {
		// to add adview on advLayout.
		advLayout = (LinearLayout) findViewById(R.id.advLayout);
		if (adContainer != null) {
			advLayout.addView(adContainer);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.a_choosecitysearchtype;
	}

	@Override
	public void initViews() {
		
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
		addAdvertisement();
	}

	@Override
	protected void onStart() {
		super.onStart();
		CommonUtils.trackEvent(this, "acttion_click", "Select_city", "Categary_Other");
		
	}
	
	

	public void goToCancel(View v) {
		finish();
	}
	
	private int getSearchType(){
		RadioButton googleRadio = (RadioButton) findViewById(R.id.radioGoogle);
		RadioButton gpsRadio = (RadioButton) findViewById(R.id.radioGPS);
		// Gives -1 when neither radio is checked, 0 for Google and 1 for GPS; if both were
		// checked, GPS wins because it is tested last.
		int searchType = -1;
		if (googleRadio.isChecked())
			searchType = 0;
		if (gpsRadio.isChecked())
			searchType = 1;
		return searchType;		
	}

	public void goToOk(View v) {
		int searchType = getSearchType();

		Intent intent = new Intent();
		Bundle b = new Bundle();
		// The caller reads SEARCH_TYPE from the result extras and must handle -1.
		b.putInt("SEARCH_TYPE", searchType);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);		
		finish();
		
	}

}
