/*
 * Listens for connectivity broadcasts and sets AppConstants.isOnline to true when WiFi or mobile
 * data is connected or connecting. Any exception is swallowed and leaves the previous value in
 * place.
 */
package com.zalratec.rahukalam.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 接收网络变化广播，
 * 记录WiFi或移动网络是否已连接。
 * 出现异常时忽略。
 */
public class InternetConnectivityBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            boolean isWIFIConnected = false;
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A network that is still connecting already counts as online.
            if (wifiInfo != null)
                isWIFIConnected = wifiInfo.isConnectedOrConnecting();

            boolean isMobileConnected = false;
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null)
                isMobileConnected = mobileInfo.isConnectedOrConnecting();

            //WiFi或移动网络是否连接
            AppConstants.isOnline = isWIFIConnected ||
                    isMobileConnected;
        } catch (Exception e) {

        }
    }

}
