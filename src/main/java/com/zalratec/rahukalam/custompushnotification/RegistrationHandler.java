package com.zalratec.rahukalam.custompushnotification;

import android.content.Context;

import com.zalratec.rahukalam.utils.GcmHelper;
import com.zalratec.rahukalam.utils.PrefsManager;

/**
 * Records which topics the registration subscribed the token to. MyInstanceIDListenerService
 * clears these values when the token is refreshed.
 */
public class RegistrationHandler {

    public void handleRegistration(Context context, String token, int language, String extra) {
        PrefsManager prefs = PrefsManager.getInstance(context);
        prefs.putString("TOPIC_ALL_NEED_TO_SEND_TO_GOOGLE_SERVER", "RAHUKALAM_ALL");
        prefs.putString("VERSION_TOPIC_NEED_TO_SEND_TO_GOOGLE_SERVER", "RAHUKALAM_V5");
        prefs.putString("LANGUAGE_TOPIC_NEED_TO_SEND_TO_GOOGLE_SERVER", GcmHelper.getLanguageKey(language));
    }
}
