/*
 * Static helpers that forward ad interaction events to an ironSource AdapterAdInteractionListener,
 * one listener call per helper. The extra map parameter is never read, so callers may pass
 * anything for it, including null.
 */
package app.adapter.callbacks;

import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdInteractionListener;

import java.util.Map;

public abstract class AdInteractionEvents {

    /**
     * A null listener throws NullPointerException here, and the same holds for every other helper
     * in this class.
     */
    public static void dispatchAdStarted(AdapterAdInteractionListener listener,
                                         Map extra) {
        listener.onAdStarted();
    }

    public static void dispatchAdEnded(AdapterAdInteractionListener listener,
                                       Map extra) {
        listener.onAdEnded();
    }

    public static void dispatchAdClosed(AdapterAdInteractionListener listener,
                                        Map extra) {
        listener.onAdClosed();
    }

    public static void dispatchAdVisible(AdapterAdInteractionListener listener,
                                         Map extra) {
        listener.onAdVisible();
    }
}
