/*
 * Loads a fixed horoscope site into a WebView each time the activity starts, but only when the
 * network is available. A cancelable wait dialog stays up until the page finishes or reports an
 * error. Before loading, JavaScript, overview mode and wide viewport are turned on and file access
 * is turned off. Links the page follows are loaded into the same WebView, so the user stays inside
 * the app.
 */
package com.zalratec.rahukalam.action;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.base.BaseActivity;
import com.zalratec.rahukalam.utils.AppConstants;
import com.zalratec.rahukalam.utils.CommonUtils;

public class ActVisitAstrosage extends BaseActivity {
	WebView webView;

	private ProgressDialog progressDialog;

	private void showLoadingDialog() {
		// To show a loading dialog box. One still showing from an earlier start is closed first.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Indeterminate and cancelable, so the user can back out of the wait with the back key.
		progressDialog = ProgressDialog.show(this, null,
				getResources().getString(R.string.MsgPleasewait), true, true);
		// The platform message id is looked up to restyle the dialog's text with the app typeface
		// at size 20.
		TextView msg = (TextView) progressDialog
				.findViewById(android.R.id.message);
		msg.setTypeface(AppConstants.regularTypeface);
		msg.setTextSize(20);
	}

	@Override
	public int getLayoutId() {
		return R.layout.a_visitastrosage;
	}

	@Override
	public void initViews() {
		webView = (WebView) findViewById(R.id.webViewAstro);
		
	}

	@Override
	public void setupToolbar() {
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onStart() {
		super.onStart();
		if (CommonUtils.isNetworkAvailable(this.getApplicationContext())) {
			showLoadingDialog();
			try{
			webView.getSettings().setJavaScriptEnabled(true);
			
			
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);

			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowFileAccess(false);

			webView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					progressDialog.dismiss();
				}

				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					progressDialog.dismiss();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the URL here and returning true keeps every navigation inside this
					// WebView instead of handing it to another app.
					view.loadUrl(url);

					return true;
				}

			});

			webView.loadUrl("https://www.horoscope-portal.example");
			} catch (Exception e) {
				// Any failure while configuring or loading closes the dialog so it isn't left on
				// screen.
				progressDialog.dismiss();
			}
		} else if (progressDialog != null) {
			// no dialog has been shown yet when offline on first start
			progressDialog.dismiss();
		}
	}

}
