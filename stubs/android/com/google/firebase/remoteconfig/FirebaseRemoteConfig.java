// Stand-in for Firebase's FirebaseRemoteConfig: serves the in-app defaults only, as no remote values exist.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private volatile Map<String, String> defaults = Collections.emptyMap();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(int xmlResId) {
        XmlResourceParser parser = null;
        try {
            parser = app.getApplicationContext().getResources().getXml(xmlResId);
            defaults = Collections.unmodifiableMap(readDefaults(parser));
            return Tasks.forResult(null);
        } catch (Exception e) {
            // A malformed file leaves the previous defaults and fails the task; Firebase logs
            // parse errors and applies the entries read before them.
            return Tasks.forException(e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    public Task<Boolean> fetchAndActivate() {
        // There is no server, so nothing new is ever fetched or activated.
        return Tasks.forResult(false);
    }

    public boolean getBoolean(String key) {
        String value = defaults.get(key);
        if (value == null) {
            return false;
        }
        String v = value.trim().toLowerCase(Locale.ROOT);
        // Only true, 1, yes and on, in any case and trimmed, count as true; Firebase also accepts
        // t and y.
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on");
    }

    // <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>
    private static Map<String, String> readDefaults(XmlPullParser parser) throws Exception {
        Map<String, String> result = new HashMap<>();
        String key = null;
        String value = null;
        StringBuilder text = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("entry".equals(tag)) {
                    key = null;
                    value = null;
                } else if ("key".equals(tag) || "value".equals(tag)) {
                    text = new StringBuilder();
                }
            } else if (event == XmlPullParser.TEXT) {
                if (text != null) {
                    text.append(parser.getText());
                }
            } else if (event == XmlPullParser.END_TAG) {
                String tag = parser.getName();
                if ("key".equals(tag) && text != null) {
                    key = text.toString().trim();
                    text = null;
                } else if ("value".equals(tag) && text != null) {
                    value = text.toString().trim();
                    text = null;
                } else if ("entry".equals(tag)) {
                    if (key != null && !key.isEmpty()) {
                        result.put(key, value == null ? "" : value);
                    }
                    key = null;
                    value = null;
                }
            }
        }
        return result;
    }
}
