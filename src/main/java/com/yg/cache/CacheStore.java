package com.yg.cache;

import storage.AttributionStore;

/** The older name of the app's key-value store; its static methods are AttributionStore's. */
public class CacheStore extends AttributionStore {
}
