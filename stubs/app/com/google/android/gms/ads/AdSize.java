// Stand-in for Google Mobile Ads' banner sizes: the smart banner the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
