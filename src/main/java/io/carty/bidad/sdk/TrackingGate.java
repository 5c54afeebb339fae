package io.carty.bidad.sdk;

import java.lang.ref.WeakReference;

/**
 * A thread-safe mechanism to listen for the completion of all related tracking URL requests.
 */
public final class TrackingGate {

    public final ResultCallback listener;
    public final int totalCount;
    public final WeakReference<AdEventTracker> targetRef;
    public int successCount;
    public int doneCount;

    /**
     * Create a TrackingGate.
     *
     * @param count    number of task
     * @param tracker  callback target
     * @param listener tracking result listener
     */
    public TrackingGate(final int count, final AdEventTracker tracker, final ResultCallback
            listener) {
        this.totalCount = count;
        targetRef = new WeakReference<>(tracker);
        this.listener = listener;
    }

    /**
     * Called when every url tracking result has ready.
     * The target may already have been garbage collected.
     */
    public synchronized void checkAndNotify() {
        if (totalCount == doneCount && targetRef != null && targetRef.get() != null) {
            listener.onResult(successCount == doneCount, targetRef.get());
        }
    }
}
