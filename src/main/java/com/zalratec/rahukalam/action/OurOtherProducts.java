/*
 * Shows one web page in a WebView: a privacy policy page when the launching intent carries any
 * extras, and the developer's app listing otherwise. Links on the page open inside the same
 * WebView, and load progress drives the window's progress indicator.
 */
package com.zalratec.rahukalam.action;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.base.BaseActivity;

public class OurOtherProducts extends BaseActivity {
    final Activity activity = this;

    boolean showPrivacyPolicy;
    @Override
    public int getLayoutId() {
        return R.layout.a_ourotherproducts;
    }

    @Override
    public void initViews() {

        // Only the presence of extras is checked. No key or value is read, so any extra selects
        // the privacy policy.
        if(getIntent().getExtras() != null)
            showPrivacyPolicy = true;
        else
            showPrivacyPolicy = false;

        WebView mWebView = (WebView)findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowFileAccess(false);

        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Window progress runs from 0 to 10000, so the WebView's 0 to 100 is scaled by
                // 100; at 100 the title is cleared.
                activity.setProgress(progress * 100);
                if (progress == 100) {
                    activity.setTitle("");
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        if(showPrivacyPolicy){
            mWebView.loadUrl("https://www.vendor.example/controls/i_privacy-policy.asp");
        }else {
            mWebView.loadUrl("https://play.google.com/store/apps/developer?id=Example+Developer");
        }
    }

    @Override
    public void setupToolbar() {

    }
}
