package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app (no Firebase project here): initializeApp makes the one app.
 */
public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
