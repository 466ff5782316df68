/*
 * Lets the user choose between English and Hindi. On creation it preselects the button matching
 * the current locale, saves that index (0 for English, 1 for Hindi), and disables Hindi with a
 * warning when the device lists no Hindi locale. Confirming applies the chosen locale app-wide and
 * saves the index. A background task then moves the topic subscription from the language index
 * read in initViews to the newly saved one. The screen finishes on confirm, on cancel, or whenever
 * it is paused.
 */
package com.zalratec.rahukalam.action;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;
import com.zalratec.rahukalam.MyApplication;
import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.base.BaseActivity;
import com.zalratec.rahukalam.utils.CommonUtils;
import com.zalratec.rahukalam.utils.GcmHelper;

import java.util.Locale;

public class ChooseLangauge extends BaseActivity {
	private LinearLayout advLayout;
	/**
	 * Static so the background task can read it; holds the language index from before any change,
	 * set in initViews.
	 */
	private static int languageIndex;
	private TextView warningView;
	private RadioButton englishButton;
	private RadioButton hindiButton;

	private void addAdvertisement() {
		// to add adview on advLayout.
		advLayout = (LinearLayout) findViewById(R.id.advLayout);
		if (adContainer != null) {
			advLayout.addView(adContainer);
		}
	}

	private void initLanguageSelection() {
		String lang = getApplicationContext().getResources()
				.getConfiguration().locale.getDisplayLanguage();
		// Only a display language of exactly "English" selects English; any other value falls to
		// the Hindi branch.
		if (lang.equals("English")) /*
									 * check the language which set in
									 * application at app launch time
									 */
		{
			englishButton.setChecked(true);
			CommonUtils.saveLanguage(this, 0);

		}

		else {
			hindiButton.setChecked(true);
			CommonUtils.saveLanguage(this, 1);

		}

		// Looks for any available locale with language code "hi"; status stays true only when none
		// is found.
		Locale[] locales = Locale.getAvailableLocales();
		boolean status = true;
		for (int i = 0; i < locales.length; i++) {
			if (locales[i].getLanguage().equalsIgnoreCase("hi")) {
				status = false;
				break;
			}

		}
		if (status) {
			hindiButton.setEnabled(false);
			// Hindi can't be chosen here, so English is the one checked and saved.
			englishButton.setChecked(true);
			CommonUtils.saveLanguage(this, 0);
			
			warningView.setVisibility(View.VISIBLE);
		}

	}

	private void applyLanguage() {

		// The two checks are independent, and if neither button is checked the locale and saved
		// index are left as they were.
		if (englishButton.isChecked()) {
			Locale makeLangEng = new Locale("EN");
			MyApplication.getInstance().setLocale(makeLangEng);
			CommonUtils.saveLanguage(this, 0);

		}

		if (hindiButton.isChecked()) {
			Locale makeLangHin = new Locale("HI");
			MyApplication.getInstance().setLocale(makeLangHin);
			CommonUtils.saveLanguage(this, 1);

		}
	}

	private static void registerGcm() {
		// register or unregister the gcm
		new AsyncTask<Void, Void, String>() {

			// Unsubscribes the old language's topic first, then subscribes the new one; each step
			// has its own try, so a failure in the first still lets the second run.
			protected String doRegistration(Void... params) {
				try {
					InstanceID instanceID = InstanceID
							.getInstance(MyApplication.getInstance());
					String token = instanceID.getToken(
							"YOUR_GCM_SENDER_ID",
							"GCM", null);

					// An empty token skips the call.
					if (!token.equals(""))
						GcmHelper.unsubscribeFromTopic(token,
								GcmHelper.getLanguageKey(languageIndex),
								MyApplication.getInstance());
				} catch (Exception ex) {
					Log.e("Exception", String.valueOf(ex.getMessage()));
				}

				try {
					InstanceID instanceID = InstanceID
							.getInstance(MyApplication.getInstance());
					String token = instanceID.getToken(
							"YOUR_GCM_SENDER_ID",
							"GCM", null);

					// Reads the index that applyLanguage just saved, so this task must start after
					// applyLanguage.
					if (!token.equals(""))
						GcmHelper.subscribeToTopic(token, GcmHelper
								.getLanguageKey(CommonUtils
										.getLanguage(MyApplication.getInstance())),
								MyApplication.getInstance());

				} catch (Exception ex) {
					Log.e("Exception", String.valueOf(ex.getMessage()));
				}
				return null;
			}

			@Override
			protected String doInBackground(Void... params) {

				return doRegistration(params);
			}

		}.execute(null, null, null);

	}
	
	
	public void goToCancel(View v) {
		finish();
	}

	
	public void goToSetLanguage(View v) {
		// The order matters: the language is saved before the subscription task reads it.
		applyLanguage();
		registerGcm();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public int getLayoutId() {
		return R.layout.a_chooselanguage;
	}

	@Override
	public void initViews() {
		englishButton = (RadioButton) findViewById(R.id.radioEnglish);
		hindiButton  = (RadioButton) findViewById(R.id.radioHindi);
		warningView = (TextView) findViewById(R.id.warning);
		languageIndex = CommonUtils.getLanguage(this);
		initLanguageSelection();
	}

	@Override
	public void setupToolbar() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		advLayout.removeAllViews();
		// Finishing here closes the screen whenever it leaves the foreground.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		addAdvertisement();
	}

	@Override
	protected void onStart() {
		super.onStart();
		CommonUtils.trackEvent(this, "acttion_click", "chagne_language", "Categary_Other");
		
	}
	
	

}
