// Replacement for Firebase Remote Config, which is not served here. Only the members
// s3eFirebase_Wrapper calls: defaults, fetched and activated values. A fetch takes what this
// replacement holds as the server's values (none unless a test puts some there); the getters read
// the activated value, else the default, and convert the stored text.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    /** The server's values. */
    public final Map<String, String> serverValues = new HashMap<String, String>();
    private final Map<String, String> defaults = new HashMap<String, String>();
    private Map<String, String> fetched;
    private final Map<String, String> activated = new HashMap<String, String>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        fetched = new HashMap<String, String>(serverValues);
        return new Task<Void>(null, null);
    }

    /** Makes the values fetched last the active ones; false when there are none to activate. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        activated.clear();
        activated.putAll(fetched);
        fetched = null;
        return true;
    }

    private synchronized String value(String key) {
        String value = activated.get(key);
        return value != null ? value : defaults.get(key);
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(value(key));
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public String getString(String key) {
        String value = value(key);
        return value != null ? value : "";
    }

    public byte[] getByteArray(String key) {
        return getString(key).getBytes(StandardCharsets.UTF_8);
    }
}
