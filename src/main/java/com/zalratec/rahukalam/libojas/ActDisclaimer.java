/*
 * Shows the disclaimer screen and records whether the user accepted it. onCreate fills a justified
 * text view with the disclaimer text and picks one of two text sizes based on screen size. Each
 * button carries a numeric tag, and the shared click handler turns that tag into an activity
 * result for the caller, saves the choice and closes the screen.
 */
package com.zalratec.rahukalam.libojas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.base.customviews.JustifiedTextView;

public class ActDisclaimer extends Activity{
	private int smallTextSize = 17;
	private int largeTextSize = 32;
	public void onClickDisclaimerCondition(View v) {
		// Starts at 1 so that a missing tag or a non-numeric tag counts as declining, because the
		// exception is swallowed; for example, only a tag of "0" (or " 0 ", after trimming)
		// returns RESULT_OK.
		int choice = 1;
		try
		{
			choice = Integer.valueOf(v.getTag().toString().trim());
		}
		catch(Exception e)
		{
		}
		if(choice == 0)
		{
			setResult(RESULT_OK, null);
		}
		else
		{
			setResult(RESULT_CANCELED, null);
		}
		// The raw choice is saved whichever result was set, so the caller and the stored value
		// stay in step.
		AppUtils.saveDisclaimerChoice(getApplicationContext(),choice);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libojassoft_lay_disclaimer);
		JustifiedTextView justifiedTV = (JustifiedTextView) findViewById(R.id.textDisclaimerText);
		justifiedTV.setText(getResources().getString(R.string.disclaimer_text));
		justifiedTV.setTextColor(getResources().getColor(R.color.Disclaimer_Text_Color));

		if(AppUtils.isLargeScreen(getApplicationContext())){
			justifiedTV.setTextSize(largeTextSize);
		}else{
			justifiedTV.setTextSize(smallTextSize);
		}
		justifiedTV.reload();
	}
}
