/*
 * On every start, the splash screen checks connectivity and then Google Play services. When both
 * pass, it starts MyCloudRegistrationService and either opens the disclaimer screen (request 512)
 * or runs a 1.5 s background delay. When the delay ends, it schedules an hourly alarm broadcast,
 * stores the screen size in AppConstants and opens RahuKaalamDetails, then finishes. With no
 * network it shows an error layout whose retry image relaunches this activity. The splashTask
 * field is shared by every path that starts a delay, so a new delay always cancels the previous
 * one first.
 */
package com.zalratec.rahukalam.splash;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.base.BaseActivity;
import com.zalratec.rahukalam.custompushnotification.MyCloudRegistrationService;
import com.zalratec.rahukalam.home.RahuKaalamDetails;
import com.zalratec.rahukalam.libojas.ActDisclaimer;
import com.zalratec.rahukalam.libojas.AppUtils;
import com.zalratec.rahukalam.libojas.LibConstants;
import com.zalratec.rahukalam.utils.AppConstants;
import com.zalratec.rahukalam.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 用作splash屏幕的活动。
 * 检查网络和Google Play服务，启动注册服务，
 * 延迟后打开主屏幕。
 */

@SuppressLint("HandlerLeak")
public class MySplash extends BaseActivity {

    //启动画面延迟的AsyncTask实例
    private SplashDelayTask splashTask;

    private TextView copyrightView;

    // splash 延迟时间
    private final int splashDelayMillis = 1500;
    //重复闹钟的时间间隔，每小时一次
    private long repeatIntervalMillis = AlarmManager.INTERVAL_HOUR;


    /**
    * 设置无标题窗口并返回布局
    */
    @Override
    public int getLayoutId() {
        // A window feature has to be requested before any content view is set, or Android throws,
        // so it is requested here as the layout id is handed out.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return R.layout.a_splash_new;
    }

    /**
     * 显示版权信息
     */
    @Override
    public void initViews() {/*add the current year dynamically*/
        Date now = new Date();
        // Locale.ENGLISH keeps the year in ASCII digits whatever the device locale.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        String year = timeStampFormat.format(now.getTime());
        String copyrightText = getResources().getString(R.string.copyright) + " " + year + " " + getResources().getString(R.string.ojas_softech);
        copyrightView = (TextView) findViewById(R.id.copyright_tv);
        copyrightView.setText(copyrightText);
    }

    /**
     * 空的，此屏幕中没有工具栏
     */
    @Override
    public void setupToolbar() {
    }

    /**
     * 每次开始时检查网络并启动
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when the activity comes back to the foreground, such as after the
        // disclaimer screen closes, so the whole check repeats each time.
        checkInternetAndStart();
    }

    /**
     * 如果有网络并且Google Play服务可用，
     * 启动推送注册服务和启动画面延迟；
     * 否则显示网络错误页面和重试按钮。
     */
    private void checkInternetAndStart() {
        if (CommonUtils.isNetworkAvailable(this)) {
            // When this returns false nothing more happens here: either a resolution dialog is on
            // screen or the activity has already been finished.
            if (checkPlayServices()) {
                startService(new Intent(this, MyCloudRegistrationService.class));
                startSplashTask();
            }
        } else {
            setContentView(R.layout.a_interneterror);
            ImageView retryImage = (ImageView) findViewById(R.id.retry);
            retryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Internet not available, restart the splash to try again
                    finish();
                    // finish() removes this instance and restartSplash() starts a fresh one, which
                    // runs onStart and so the network check again.
                    restartSplash();
                }
            });
        }
    }
    /**
     * 检查Google Play服务是否可用。
     * 如果错误可由用户解决则显示错误对话框，
     * 否则关闭活动。
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        boolean playServicesSupport = false;
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // Request code 10000 is not handled in onActivityResult, which only reacts to 512,
                // so the dialog's outcome is not acted on here.
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        10000).show();
            } else {
                Log.e("Rahulam", "This device is not supported.");
                // Finishing here ends the splash screen for good on a device that cannot get Play
                // services.
                finish();

            }
        } else {
            playServicesSupport = true;
            Log.e("Rahulam", "This device  supported.");
        }
        return playServicesSupport;
    }

    /**
    * 如果不需要显示免责声明，开始启动画面延迟；
    * 否则显示免责声明屏幕。
    **/
    private void startSplashTask() {
        // A status of 0 skips the disclaimer; any other value sends the user to ActDisclaimer
        // first.
        if (AppUtils.getDisclaimerStatus(getApplicationContext()) == 0) {
            // Cancelling first keeps a single delay task alive, so the home screen is not opened
            // twice.
            if (splashTask != null)
                splashTask.cancel(true);
            splashTask = new SplashDelayTask();
            splashTask.execute();

        } else {
            //以请求结果的方式开始免责声明活动
            openDisclaimer();
        }
    }
    /**
     * 打开显示免责声明条款的ActDisclaimer活动
     */
    private void openDisclaimer() {
        Intent intent = new Intent(MySplash.this, ActDisclaimer.class);
        // 512 is the request code that onActivityResult matches.
        startActivityForResult(intent, 512);
    }

    /**
     * 接收ActDisclaimer活动的结果
     *
     * @param requestCode 启动子活动的请求号
     * @param resultCode  子活动返回的结果
     * @param data        子活动返回的数据
     *
     * 接受时开始启动画面延迟，否则完成当前活动
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 512) {
            switch (resultCode) {
                // Only RESULT_OK continues. Back or any other result reaches the default branch
                // and closes the splash screen.
                case RESULT_OK:
                    //再次开始启动画面延迟
                    if (splashTask != null)
                        splashTask.cancel(true);
                    splashTask = new SplashDelayTask();
                    splashTask.execute();
                    break;

                default:
                    finish();
                    break;
            }
        }
    }


    /**
     * 在后台等待启动画面延迟时间，
     * 完成后设置闹钟并打开主屏幕
     * */
    class SplashDelayTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... arg0) {
            try {
                // Sleeping on the background thread keeps the UI responsive. cancel(true)
                // interrupts the sleep, and a cancelled AsyncTask never calls onPostExecute.
                Thread.sleep(splashDelayMillis);

            } catch (InterruptedException e) {

                e.printStackTrace();
            }

            return null;
        }

        /**
         * onPostExecute runs on the UI thread, so the alarm can be set and an activity started
         * from here.
         */
        @Override
        protected void onPostExecute(Void result) {
            //延迟结束后设置重复闹钟广播
            scheduleRepeatingAlarm();
        }

    }
    /**
     * 设置15秒后开始、按间隔重复发送的闹钟广播，
     * 然后结束启动画面。
     */
    private void scheduleRepeatingAlarm() {

        // 设置闹钟
        AlarmManager alarmManager;
        PendingIntent pendingIntent;
        Intent alarmIntent = new Intent(LibConstants.ALARM_ACTION);
        // Request code 0 with the same action yields a matching PendingIntent on every run.
        // AlarmManager therefore replaces the earlier alarm instead of adding a second one.
        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, 0);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 15);
        // The first broadcast comes 15 s from now, then every hour. RTC_WAKEUP
        // fires even while the device sleeps.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), repeatIntervalMillis, pendingIntent);

        //打开主屏幕
        onSplashFinished();

    }

    /**
     * 初始化屏幕宽度和高度，然后打开主屏幕。
     */
    private void onSplashFinished() {
        // Screen metrics are stored before the home screen opens, so it can read
        // AppConstants.screenWidth and screenHeight.
        initScreenMetrics();
        openHomeScreen();

    }

    /**
     * 打开显示Rahu Kaalam详情的RahuKaalamDetails活动，
     * 并通过FLAG_ACTIVITY_CLEAR_TOP和FLAG_ACTIVITY_CLEAR_TASK清除启动画面。
     */
    private void openHomeScreen() {
        startActivity(new Intent(getApplicationContext(), RahuKaalamDetails.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        // Finishing drops the splash from the back stack, so Back on the home screen does not
        // return here.
        finish();
    }

    /**
    * 重新启动启动画面活动
    */

    private void restartSplash() {
        startActivity(new Intent(getApplicationContext(), MySplash.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    /**
     * 计算可见屏幕的宽度和高度并存储在常量类中，
     * 然后初始化显示默认值。
    **/

    private void initScreenMetrics() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Fixed pixel margins are taken off. For example, a 1080 x 1920 display is stored as width
        // 1074 and height 1910.
        int height = displayMetrics.heightPixels - 10;
        int width = displayMetrics.widthPixels - 6;
        AppConstants.screenHeight = height;
        AppConstants.screenWidth = width;
        // This runs after the size is stored and sets the row height and text size defaults.
        CommonUtils.initDisplayDefaults();
    }

    /**
     * 按后退键时取消延迟任务并关闭活动
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling stops a pending delay from opening the home screen after the user has left.
        if (splashTask != null)
            splashTask.cancel(true);
        finish();
    }


}
