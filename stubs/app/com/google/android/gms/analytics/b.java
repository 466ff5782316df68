// Stand-in for Google Analytics' hit builders (shrunk names): b.a builds an event hit from its
// category (a), action (b) and label (c); a() gives the hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class b {
    public static class a {
        private final Map<String, String> hit = new HashMap<String, String>();

        public a a(String category) {
            hit.put("&ec", category);
            return this;
        }

        public a b(String action) {
            hit.put("&ea", action);
            return this;
        }

        public a c(String label) {
            hit.put("&el", label);
            return this;
        }

        public Map<String, String> a() {
            hit.put("&t", "event");
            return hit;
        }
    }
}
