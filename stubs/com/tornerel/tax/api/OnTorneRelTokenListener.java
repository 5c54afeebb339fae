package com.tornerel.tax.api;

/**
 * Stand-in for the TorneRel SDK's bidding-token callback.
 */
public interface OnTorneRelTokenListener {
    void getToken(String token);
}
