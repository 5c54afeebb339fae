package com.tornerel.tax.api;

import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the TorneRel SDK's bidding-token source: a fresh token for an ad unit, an empty
 * one when no ad unit is given.
 */
public class BidManager {
    private static final BidManager INSTANCE = new BidManager();

    public static BidManager getInstance() {
        return INSTANCE;
    }

    public void getToken(String adUnitId, OnTorneRelTokenListener listener) {
        listener.getToken(TextUtils.isEmpty(adUnitId) ? "" : UUID.randomUUID().toString());
    }
}
