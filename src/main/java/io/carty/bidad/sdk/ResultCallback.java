/*
 * Reports the outcome of a tracking batch together with the tracker that sent it.
 */
package io.carty.bidad.sdk;

/**
 * Told once by TrackingGate when all tracking URLs of a batch are done.
 */
public interface ResultCallback {
    void onResult(boolean isSuccess, AdEventTracker tracker);
}
