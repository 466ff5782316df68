/*
 * Shows the about screen without a title bar and titled with the app heading, then fills the
 * version text view from the version string resource followed by a literal "1".
 */
package com.zalratec.rahukalam.action;

import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.base.BaseActivity;

public class AboutUs extends BaseActivity {

	@Override
	public int getLayoutId() {
		// Window features only take effect if requested before the content view is added, so the
		// request sits in the layout hook.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.a_aboutus;
	}

	@Override
	public void initViews() {
		setTitle(R.string.my_app_heading);
		showVersion();
	}

	@Override
	public void setupToolbar() {
	}

	private void showVersion() {
		final TextView versionView = (TextView) findViewById(R.id.tvAppVersion);
		try {
			String fullVersion = getResources().getString(R.string.version);
			// The suffix is appended to whatever the resource holds, so a resource of "X" shows as
			// "X1".
			versionView.setText(fullVersion + "1");

		} catch (Exception e) {
			Log.d("VERSION-Error", e.getMessage());
		}
	}
}
