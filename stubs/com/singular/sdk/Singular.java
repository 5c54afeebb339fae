package com.singular.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Singular attribution SDK (no Singular server here): it keeps each call it is
 * given, in order, in calls.
 */
public class Singular {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    /**
     * This returns nothing, while Singular's init returns whether it started.
     */
    public static void init(Context context, SingularConfig config) {
        calls.add(config.oaidCollection ? "init oaid" : "init");
    }

    public static void event(String name) {
        calls.add("event " + name);
    }

    public static void setCustomUserId(String customUserId) {
        calls.add("setCustomUserId " + customUserId);
    }

    public static void adRevenue(SingularAdData data) {
        calls.add("adRevenue " + data.adPlatform + " " + data.currency + " " + data.revenue);
    }
}
