package com.mbridge.msdk.out.reveue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for MBridge's revenue reporting (no MBridge server here): it keeps each revenue entity
 * it is given, in order.
 */
public class MBridgeRevenueManager {
    public static final List<MBridgeRevenueParamsEntityForMax> tracked = Collections.synchronizedList(new ArrayList<>());

    public static void track(Context context, MBridgeRevenueParamsEntityForMax entity) {
        tracked.add(entity);
    }
}
