/*
 * Template base for screens: onCreate inflates the subclass's layout, then calls initViews and
 * then setupToolbar, so subclasses can find their views in both. setupAdBanner builds a banner ad
 * inside a vertical container that subclasses may attach.
 */
package com.zalratec.rahukalam.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalratec.rahukalam.utils.AppConstants;

public abstract class BaseActivity extends AppCompatActivity {



    public abstract int getLayoutId();
    public abstract void initViews();
    public abstract void setupToolbar();
    /**
     * Each call creates a new AdView and replaces the static container, which is shared by every
     * activity instance.
     */
    public void setupAdBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(AppConstants.adBannerId);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.loadAd(new AdRequest.Builder().build());
        adContainer = new LinearLayout(this);
        adContainer.setOrientation(LinearLayout.VERTICAL);
        adContainer.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }



    private AdView adView;
    public static LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, whose findViewById calls need the inflated layout.
        setContentView(getLayoutId());
        initViews();
        setupToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
