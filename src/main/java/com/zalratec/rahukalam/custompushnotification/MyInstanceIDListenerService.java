/*
 * Responds to a token refresh by clearing three topic flags and the stored registration id, then
 * starting MyCloudRegistrationService. That service registers only when the stored id is blank, so
 * clearing it here forces a new token and new topic subscriptions. Failures are logged.
 */
package com.zalratec.rahukalam.custompushnotification;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.zalratec.rahukalam.utils.GcmHelper;
import com.zalratec.rahukalam.utils.PrefsManager;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        try {
            PrefsManager.getInstance(this).putString("TOPIC_ALL_NEED_TO_SEND_TO_GOOGLE_SERVER", "");
            PrefsManager.getInstance(this).putString("LANGUAGE_TOPIC_NEED_TO_SEND_TO_GOOGLE_SERVER", "");
            PrefsManager.getInstance(this).putString("VERSION_TOPIC_NEED_TO_SEND_TO_GOOGLE_SERVER", "");
            GcmHelper.storeRegistrationId(getApplicationContext(), "");
            startService(new Intent(this, MyCloudRegistrationService.class));
        } catch (Exception e) {
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
    }
}
