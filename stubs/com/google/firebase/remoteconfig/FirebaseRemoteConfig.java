package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (no Firebase server here): one instance that keeps its
 * settings. A fetch completes at once and activates nothing new, so the config holds no values.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    public FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return new Task<>(true, null);
    }

    public Task<Boolean> fetchAndActivate() {
        return new Task<>(true, false);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        return new HashMap<>();
    }

    public String getString(String key) {
        // Ignores the key; the real class looks it up before falling back to the empty string.
        return "";
    }
}
