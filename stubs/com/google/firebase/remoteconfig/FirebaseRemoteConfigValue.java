package com.google.firebase.remoteconfig;

/**
 * Stand-in for one Firebase Remote Config value (a type only: the stand-in holds no values).
 */
public interface FirebaseRemoteConfigValue {
}
