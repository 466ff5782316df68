/*
 * Registers the device for cloud push messages when no registration id is stored, then subscribes
 * it to topics. onStartCommand calls registerInBackground, which reads the stored id and starts
 * RegistrationTask only if that id is blank; the service then stops itself right after starting
 * the task. The task first asks InstanceID for a token and subscribes it to two fixed topics. If
 * that path throws, it falls back to GoogleCloudMessaging.register. On either success the token is
 * stored, a flag records which path produced it, and the token goes to RegistrationHandler while a
 * second background task subscribes a language topic.
 */
package com.zalratec.rahukalam.custompushnotification;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.zalratec.rahukalam.utils.CommonUtils;
import com.zalratec.rahukalam.utils.GcmHelper;
import com.zalratec.rahukalam.utils.PrefsManager;

public class MyCloudRegistrationService extends Service {

    String TAG = "MyCloudRegistrationService";
    String senderId = "YOUR_GCM_SENDER_ID";
    String registrationToken;
    GoogleCloudMessaging gcmInstance;

    private void registerInBackground() {
        try {

            registrationToken = GcmHelper.getStoredRegistrationId(getApplicationContext());
            // A blank stored id is the signal to register, and MyInstanceIDListenerService clears
            // it to force this path. Any non-blank id skips registration entirely.
            if (registrationToken.trim().length() == 0) {
                RegistrationTask registrationTask = new RegistrationTask();
                registrationTask.execute(null, null, null);
            }
        } catch (Exception e) {
        }
        stopSelf();
    }

    /**
     * Shares registrationToken and gcmInstance with the enclosing service. succeeded is written by
     * register on a worker thread and read by handleResult on the main thread after register has
     * finished.
     */
    class RegistrationTask extends AsyncTask<String, Void, Void> {
        boolean succeeded = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            return register(params);
        }

        @Override
        protected void onPostExecute(Void v) {
            handleResult(v);
        }

        protected Void register(String... params) {
            try {
                InstanceID instanceID = InstanceID.getInstance(MyCloudRegistrationService.this);
                registrationToken = instanceID.getToken(senderId, "GCM", null);
                GcmHelper.storeRegistrationId(getApplicationContext(), registrationToken);
                // Topic subscription failures are only logged, so they do not undo the stored
                // token or the flag set below.
                try {
                    GcmHelper.subscribeToTopic(registrationToken, "RAHUKALAM_ALL", MyCloudRegistrationService.this);
                    GcmHelper.subscribeToTopic(registrationToken, "RAHUKALAM_V5", MyCloudRegistrationService.this);
                } catch (Exception e) {
                    Log.e("Exception", String.valueOf(e.getMessage()));
                }
                // 1 marks a token obtained through InstanceID; the fallback path below writes 0.
                PrefsManager.getInstance(getApplicationContext()).putInt("ISInstanceID", 1);
            } catch (Exception e) {
                // Fall back to the legacy GCM registration
                succeeded = false;
                try {

                    // The legacy client is created once and reused on later fallbacks within the
                    // same service instance.
                    if (gcmInstance == null) {
                        gcmInstance = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    registrationToken = gcmInstance.register(new String[]{senderId});
                    GcmHelper.storeRegistrationId(getApplicationContext(), registrationToken);
                    succeeded = true;
                    PrefsManager.getInstance(getApplicationContext()).putInt("ISInstanceID", 0);
                } catch (Exception e1) {
                    succeeded = false;
                }
            }

            return null;
        }

        protected void handleResult(Void v) {
            super.onPostExecute(v);
            // Skipped when both paths threw, so no handler call or language topic subscription
            // happens without a token.
            if (succeeded) {
                int id = CommonUtils.getLanguage(getApplicationContext());
                RegistrationHandler taskHandler = new RegistrationHandler();
                taskHandler.handleRegistration(getApplicationContext(), registrationToken, id, "");

                // Runs the language topic subscription off the main thread. params[0] is the
                // language id that is passed to execute below.
                AsyncTask<Integer, String, String> async = new AsyncTask<Integer, String, String>() {

                    protected String sendLanguageTopic(Integer... params) {
                        try {
                            String topic = GcmHelper.getLanguageKey(params[0]);
                            GcmHelper.subscribeToTopic(registrationToken, topic, getApplicationContext());
                        } catch (Exception e) {
                            Log.e("Exception", String.valueOf(e.getMessage()));
                        }
                        return null;
                    }

                    @Override
                    protected String doInBackground(Integer... params) {
                        return sendLanguageTopic(params);
                    }
                };
                async.execute(id, null, null);
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //Register
        registerInBackground();
        return START_STICKY;
    }

}
