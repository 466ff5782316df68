// Stand-in for Google Mobile Ads' ad listener; c() is the shrunk name of its click callback.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void c() {
    }
}
