// Stand-in for Google Cloud Messaging's topic subscriptions, a push service that is not served:
// it keeps each token's topics in the app's preferences.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {
    static final String PREFS = "com.google.android.gms.gcm.topics";
    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    /**
     * Unlike GCM, which sends the subscription to its server, this stub only adds the topic to the
     * token's set in local preferences and ignores extras.
     */
    public synchronized void subscribe(String token, String topic, Bundle extras) {
        Set<String> topics = topics(token, topic);
        topics.add(topic);
        prefs.edit().putStringSet(token, topics).commit();
    }

    public synchronized void unsubscribe(String token, String topic) {
        Set<String> topics = topics(token, topic);
        topics.remove(topic);
        prefs.edit().putStringSet(token, topics).commit();
    }

    private Set<String> topics(String token, String topic) {
        if (token == null || token.length() == 0) {
            throw new IllegalArgumentException("Invalid appInstanceToken: " + token);
        }
        if (topic == null || !topic.matches("/topics/[a-zA-Z0-9-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        return new HashSet<String>(prefs.getStringSet(token, new HashSet<String>()));
    }
}
