/*
 * App-wide mutable static fields that several classes read and write at run time. MySplash writes
 * the screen size, CommonUtils.initDisplayDefaults writes the display defaults, and
 * InternetConnectivityBroadcastReceiver writes isOnline. Each keeps its declared value until that
 * code runs.
 */
package com.zalratec.rahukalam.utils;

import android.graphics.Typeface;

import com.zalratec.rahukalam.model.PlaceSettings;

/**
 * 用作整个应用的常量类。*/
public class AppConstants {
    /**
     * CommonUtils.shareFile picks the MIME type from this value.
     */
    public static enum ShareType {IMAGE, TEXT}

    // Feed Url
    public static String feedUrl = "http://feeds.example/feed/rss?format=xml";

    /**
     * Holds the display size minus the splash margins; it is 0 until MySplash.initScreenMetrics
     * runs.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Set to true when WiFi or mobile is connected or connecting at the last connectivity
     * broadcast.
     */
    public static boolean isOnline = false;

    public static Typeface regularTypeface;
    public static Typeface boldTypeface;

    /**
     * CommonUtils.saveLocation stores the place settings in the preference file with this name.
     */
    public static String prefsName = "ASRahukalamPref";

    //显示默认值
    public static int defaultRowHeight = 1;
    /**
     * The 1 values below stand until initDisplayDefaults sets 45, 16 and 19.
     */
    public static boolean isLargeScreenFlag = false;
    public static int defaultTextSize = 1;
    public static int defaultTextSizeLarge = 1;

    public static String separatorSymbol = "\u2424";

    public static String adAppId = "ca-app-pub-0000000000000000~0000000000";
    public static String adBannerId = "ca-app-pub-0000000000000000/0000000000";
    public static String adInterstitialId = "ca-app-pub-0000000000000000/1111111111";


    /** Rahukaal XML服务的基础地址 */

    public static String rahukaalXmlUrl = "http://app.service.example/xml/rahukaal-xml.asp?";

    /** GeoNames网络服务的基础地址 */
    public static String geoNamesUrl = "http://api.geonames.org/";

    /**
     * Screen captures are written to this directory, which ensureOutputDir creates when it is
     * missing.
     */
    public static String outputDirPath = "/sdcard/Raahukaal";

    public static PlaceSettings placeData = null;

    //分享应用时使用的文字
    public static String shareMessage = "Try this amazing RahuKalam Android app";

    public static String shareHtml = "Try this amazing app on your Android phone-<br/>App Name: RahuKalam<br/>URL: "+
            "<a href=https://play.google.com/store/apps/details?id=com.zalratec.rahukalam>https://play.google.com/store/apps/details?id=com.zalratec.rahukalam</a>";

    public static boolean showInterstitial=true;
}
