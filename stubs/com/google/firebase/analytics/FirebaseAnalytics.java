package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (no Firebase server here): one instance, which keeps each event
 * it is given as "name bundle", in order.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(name + " " + params);
    }
}
