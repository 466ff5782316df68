/*
 * Static helpers used across the app. Screen capture draws a view into a bitmap, encodes it as
 * PNG, makes sure AppConstants.outputDirPath exists and writes "<timestamp>.png" there, returning
 * the path. Other helpers keep the language code in "ASHLanguagePref" under "ASHL" and the place
 * in AppConstants.prefsName. The rest check connectivity, show OK dialogs, build share intents,
 * send analytics events and set the display defaults in AppConstants.
 */
package com.zalratec.rahukalam.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalratec.rahukalam.MyApplication;
import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.model.PlaceSettings;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Random;

/**
 * 通用工具类，
 * 包括截屏、分享、对话框、偏好设置等功能
 */
public class CommonUtils {

    /**
     * getDeviceId logs under this tag.
     */
    static String LOG_TAG = "CUtils-MyCloudRegistrationService-Rahukalam";

    /**
     * 按视图的宽度和高度截取屏幕，
     * 并保存为图片文件
    */
    public static String captureScreen(Context context, View viewPar, String title, boolean showMessage) {
        // Stays null when anything fails before saveBitmap, so callers must handle a null path.
        String imagePath = null;
        try {
            String timestampStr = getTimestampId();
            // A view with zero width or height makes createBitmap throw; the catch below turns
            // that into a toast and a null return.
            Bitmap bitmap = Bitmap.createBitmap(viewPar.getWidth(), viewPar.getHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bitmap);
            // RGB_565 has no alpha channel, so the white fill decides how transparent parts of the
            // view look in the image.
            c.drawColor(Color.WHITE);
            viewPar.draw(c);
            ByteArrayOutputStream bitStream = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitStream);
            byte[] imageBytes = bitStream.toByteArray();
            ensureOutputDir(context);
            imagePath = saveBitmap(context, imageBytes, 100, timestampStr, showMessage);
        } catch (Exception e) {
            Toast.makeText(context, "Robin>" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return imagePath;
    }

    /**
     * 将图片数据压缩后写入输出目录中的文件
     */
    private static String saveBitmap(Context context, byte[] data, int qualityIndex, String titlePar, boolean showMessage) {
        File imgFile = new File(AppConstants.outputDirPath);
        String mypath = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Spaces, '-', ':' and '.' become '_'; for example "a b:c" becomes "a_b_c". A
            // timestamp from getTimestampId is all digits and passes through unchanged.
            String title = titlePar.trim().replace(' ', '_').replace('-', '_').replace(':', '_').replace('.', '_');
            // The path is set before the file is opened, so a failure while writing still returns
            // it.
            mypath = imgFile.toString() + "/" + title + ".png";
            FileOutputStream file;
            // An existing file with the same name is overwritten.
            file = new FileOutputStream(mypath);
            BufferedOutputStream outputWriter = new BufferedOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, qualityIndex, outputWriter);
            outputWriter.flush();
            outputWriter.close();
            //if show message is false, means it will be share to other application , it will be  not display message
            if (showMessage)
                showMessage(context, context.getResources().getString(R.string.MsgSaveScreenForPrint));
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return mypath;
    }

    //在常量类中设置显示默认值
    public static void initDisplayDefaults() {
        // The flag is only ever set to true here, never cleared.
        if (isLargeScreen()) {
            AppConstants.isLargeScreenFlag = true;

        }
        // These values are the same on every screen size.
        AppConstants.defaultRowHeight = 45;
        AppConstants.defaultTextSize = 16;
        AppConstants.defaultTextSizeLarge = 19;
    }

    /**
     * 发送分析事件
     */
    public static void trackEvent(Activity mContext, String category, String action, String label) {
        try {
            MyApplication application = (MyApplication) mContext.getApplication();
            Tracker t = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
            t.setScreenName(label);
            // The arguments shift on the way out: the category is always "UX", the category
            // parameter becomes the action, the action parameter becomes the label, and the label
            // parameter is used as the screen name.
            t.send(new HitBuilders.EventBuilder().setCategory("UX").setAction(category).
                    setLabel(action).build());
        } catch (Exception e) {
            Log.e("Tracker ", String.valueOf(e.getMessage()));
        }
    }

    /**
     * 存储语言首选项
     *
     * @param lanCode 语言选择的密钥
     */
    public static void saveLanguage(Context context, int lanCode) {
        // 语言偏好
        SharedPreferences languageState = context.getSharedPreferences("ASHLanguagePref", Context.MODE_PRIVATE);
        // commit() writes to disk at once on the calling thread.
        SharedPreferences.Editor lEdit = languageState.edit();

        // 保存语言代码
        lEdit.putInt("ASHL", lanCode);

        /*完成后进行保存*/
        lEdit.commit();
    }

    /**
     * 显示带确定按钮的消息对话框
     * */
    public static void showMessage(Context context, String msg) {
        android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(context);
        b.setMessage(msg);
        // The listener does nothing; a positive button dismisses the AlertDialog by default.
        b.setPositiveButton(context.getResources().getString(R.string.MsgOk), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        b.show();
    }

    /**
     * 通过发送意图分享文件
     * 按分享类型设置图片或文本类型
     */
    public static void shareFile(Context _context, String filePath, AppConstants.ShareType shareType) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            // With a null shareType neither branch runs and no MIME type is set.
            if (shareType == AppConstants.ShareType.IMAGE)
                emailIntent.setType("image/png");
            if (shareType == AppConstants.ShareType.TEXT)
                emailIntent.setType("text/plain");

            // FileProvider builds a content URI only for an authority and path that the app's
            // provider is configured for, and throws otherwise. Like any other failure here, that
            // is caught below and the share silently does nothing.
            Uri uri = FileProvider.getUriForFile(_context, "com.zalratec.rahukalam" + ".provider", new File(filePath));
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, "Email-is");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Write subject");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Message");
            _context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (Exception e) {
        }
    }

    /**
     * 保存地点设置
     */
    public static void saveLocation(PlaceSettings dmsPlace, Context context) {
        SharedPreferences preference = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // The "LatDeg" to "TZValue" keys follow the PlaceSettings getters one to one, and "NPSIP"
        // is always written as 1.
        editor.putString("PlaceName", dmsPlace.getPlaceName());
        editor.putString("LatDeg", dmsPlace.getLatDeg());
        editor.putString("LatMin", dmsPlace.getLatMin());
        editor.putString("LatDir", dmsPlace.getLatDir());
        editor.putString("LongDeg", dmsPlace.getLongDeg());
        editor.putString("LongMin", dmsPlace.getLongMin());
        editor.putString("LongDir", dmsPlace.getLongDir());
        editor.putString("TZName", dmsPlace.getTzName());
        editor.putString("TZValue", dmsPlace.getTzValue());
        editor.putInt("NPSIP", 1);
        editor.commit();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // MOBILE
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Each later check overwrites isConnected. The active network's state wins when present,
        // then mobile, then WiFi. With none of them present, the result is false.
        boolean isConnected = false;
        if (wifiInfo != null) {
            // WIFI
            isConnected = wifiInfo.isConnectedOrConnecting();
        }

        if (mobileInfo != null) {
            // MobileData
            isConnected = mobileInfo.isConnectedOrConnecting();
        }


         /* active connection */
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // 如果有活动连接，使用它的状态
        if (activeNetwork != null) {
            isConnected = activeNetwork.isConnectedOrConnecting();
        }
        return isConnected;
    }

    /**
     * 显示带确定按钮、可取消的消息对话框并返回它
     */
    public static Dialog showOkDialog(Context context, String msg) {
        AlertDialog.Builder alertDialogBuilder;

        // The dialog takes its look from AppCompatAlertDialogStyle.
        alertDialogBuilder = new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle);

        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // cancel() also dismisses the dialog.
                        dialog.cancel();
                    }
                });

        // 创建对话框
        AlertDialog alertDialog = alertDialogBuilder.create();

        // 显示警告对话框
        alertDialog.show();
        return alertDialog;
    }

    public static void shareApp(Context context) {
        // Html.fromHtml turns the <br/> tags into line breaks and drops the anchor tags, so the
        // plain text keeps the link text.
        String shareBody = String.valueOf(Html.fromHtml(AppConstants.shareHtml));
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        try {
            // NEW_TASK allows a non-Activity context to start the chooser.
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(sharingIntent, "Share App..."));
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }

//check for large screen devices
    public static boolean isLargeScreen() {

        // Masking leaves only the size bits. A result of SCREENLAYOUT_SIZE_LARGE or
        // SCREENLAYOUT_SIZE_XLARGE counts as large, while normal and small do not.
        int screenSize = MyApplication.getInstance().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        return (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);

    }


    /**
     * 由当前日期和时间组成的字符串
     */
    public static String getTimestampId() {
        Date now = new Date();
        // The parts are the deprecated Date getters in local time: the year minus 1900, a month
        // counted from 0, then the day, hour, minute and second, with no padding. For example,
        // year 124, month 4, day 3, 9:05:07 gives "12443957".
        String timestamp = String.valueOf(now.getYear()) + String.valueOf(now.getMonth()) +
                String.valueOf(now.getDate()) + String.valueOf(now.getHours()) +
                String.valueOf(now.getMinutes()) + String.valueOf(now.getSeconds());

        return timestamp;
    }

    /**
     * 返回设备的ANDROID_ID，
     * 出错时返回随机数
     */
    public static String getDeviceId(Context context) {
        String deviceId;
        try {
            // If this throws, a random long is used instead, so the id can differ from one call to
            // the next.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            deviceId = String.valueOf(new Random().nextLong());
        }
        Log.i(LOG_TAG, "getMyDeviceId: " + deviceId);
        return deviceId;
    }
    /**
     * 返回保存的语言编码(整数)
     */
    public static int getLanguage(Context context) {
        // 语言偏好
        SharedPreferences languageState = context.getSharedPreferences("ASHLanguagePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor lEdit = languageState.edit();
        /* 读取保存的语言代码*/
        int language = languageState.getInt("ASHL", 0);

        /*完成后进行保存*/
        lEdit.commit();

        return language;
    }

    /**
     * 创建输出目录
     */
    private static void ensureOutputDir(Context context) {
        File file = new File(AppConstants.outputDirPath);
        if (!file.exists()) {
            // mkdir() creates only the final directory and does not create missing parents.
            file.mkdir();
        }
    }
}
