package com.zalratec.rahukalam.libojas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zalratec.rahukalam.R;

/**
 * Shows a promotion of the maker's other apps over the home screen until it is closed.
 */
public class ActOtherAppAdvt extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libojassoft_lay_other_app_advt);
	}

	public void onClickClose(View v) {
		finish();
	}
}
