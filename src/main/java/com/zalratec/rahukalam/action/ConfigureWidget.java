/*
 * Edits the alert settings kept in the app's shared preferences: whether an alert is wanted,
 * vibration, sound and the minutes-before option. The alert flag is written as soon as its
 * checkbox changes. Vibration, sound and the spinner position are written only when the set button
 * is clicked with the alert enabled, and that button finishes the screen either way. After the
 * listeners are attached, the stored values are read back into the widgets, with alert, vibration
 * and sound defaulting to on and the spinner to position 0.
 */
package com.zalratec.rahukalam.action;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.base.BaseActivity;
import com.zalratec.rahukalam.utils.AppConstants;

public class ConfigureWidget extends BaseActivity {
	CheckBox needAlertBox, vibrateBox, soundBox;
	Spinner minuteSpinner;
	Button setWidgetButton, widgetConfigButton;
	LinearLayout alertConfigLayout;

	private void loadWidgetPrefs() {
		SharedPreferences mPrefs = getSharedPreferences(AppConstants.prefsName,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();

		boolean needRahuKalamAlert = mPrefs.getBoolean("NeedRahukaalAlert",
				true);
		// The stored value is the spinner position, not a number of minutes.
		int minuteBeforeAlert = mPrefs.getInt("MinuteBeforeAlert", 0);
		boolean needVibrationsAlert = mPrefs.getBoolean("NeedVibrationsAlert",
				true);
		boolean needSoundAlert = mPrefs.getBoolean("NeedSoundAlert", true);

		
		// The change listener is already attached, so if this changes the box it fires first
		// (showing the options and checking both boxes); the stored vibration and sound values set
		// next then overwrite that.
		needAlertBox.setChecked(needRahuKalamAlert);
		// With the alert off, the other widgets keep their layout state.
		if (needAlertBox.isChecked()) {

			vibrateBox.setChecked(needVibrationsAlert);
			soundBox.setChecked(needSoundAlert);
			minuteSpinner.setSelection(minuteBeforeAlert);
		}
		editor.commit();
	}

	@Override
	public int getLayoutId() {
		return R.layout.a_widgetconfig;
	}

	@Override
	public void initViews() {
		widgetConfigButton = (Button) findViewById(R.id.btnWidgetConfig);
		// INVISIBLE hides the button but keeps its space in the layout.
		widgetConfigButton.setVisibility(View.INVISIBLE);
		setWidgetButton = (Button) findViewById(R.id.btnSetWidgetConf);
		minuteSpinner = (Spinner) findViewById(R.id.spinnerMinuteOption);
		needAlertBox = (CheckBox) findViewById(R.id.needAlert);
		vibrateBox = (CheckBox) findViewById(R.id.vibrate);
		soundBox = (CheckBox) findViewById(R.id.sound);
		alertConfigLayout = (LinearLayout) findViewById(R.id.alertConfigLay);

		needAlertBox.setClickable(true);
		needAlertBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedPreferences mPrefs = getSharedPreferences(
								AppConstants.prefsName, MODE_PRIVATE);
						SharedPreferences.Editor editor = mPrefs.edit();
						// Turning the alert on re-checks vibration and sound, while turning it off
						// only hides the options and leaves their checked state alone.
						if (needAlertBox.isChecked()) {
							alertConfigLayout.setVisibility(View.VISIBLE);
							vibrateBox.setChecked(true);
							soundBox.setChecked(true);
							editor.putBoolean("NeedRahukaalAlert", true);
						} else {
							alertConfigLayout.setVisibility(View.INVISIBLE);
							editor.putBoolean("NeedRahukaalAlert", false);
						}

						editor.commit();
					}
				});

		setWidgetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (needAlertBox.isChecked()) {
					SharedPreferences mPrefs = getSharedPreferences(
							AppConstants.prefsName, MODE_PRIVATE);
					SharedPreferences.Editor editor = mPrefs.edit();
					if (vibrateBox.isChecked()) {
						editor.putBoolean("NeedVibrationsAlert", true);
					} else
						editor.putBoolean("NeedVibrationsAlert", false);

					if (soundBox.isChecked()) {
						editor.putBoolean("NeedSoundAlert", true);
					} else
						editor.putBoolean("NeedSoundAlert", false);
					int minuteInt = minuteSpinner.getSelectedItemPosition();
					// A position of -1 means nothing is selected, and it is stored as 0 so the
					// read-back selection stays valid.
					if (minuteInt == -1)
						minuteInt += 1;
					editor.putInt("MinuteBeforeAlert", minuteInt);
					editor.commit();
				}
				finish();
			}

		});

		// Runs after the listener is attached; see loadWidgetPrefs for how that ordering affects
		// the boxes.
		loadWidgetPrefs();
	}

	@Override
	public void setupToolbar() {
	}
	
}
