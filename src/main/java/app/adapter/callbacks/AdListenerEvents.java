/*
 * Static helpers that forward ad lifecycle events to an ironSource AdapterAdListener: load success
 * or failure, show failure, open and click. Each helper takes an extra map that it never reads,
 * and makes exactly one listener call.
 */
package app.adapter.callbacks;

import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

import java.util.Map;

public abstract class AdListenerEvents {

    public static void dispatchAdLoadSuccess(AdapterAdListener listener,
                                             Map extra) {
        listener.onAdLoadSuccess();
    }

    /**
     * The error type, code and message reach the listener unchanged, with no mapping or defaults,
     * so a null message arrives as null.
     */
    public static void dispatchAdLoadFailed(AdapterAdListener listener,
                                            AdapterErrorType errorType,
                                            int errorCode,
                                            String errorMessage,
                                            Map extra) {
        listener.onAdLoadFailed(errorType, errorCode, errorMessage);
    }

    /**
     * Unlike a load failure, a show failure carries no AdapterErrorType, only the code and the
     * message.
     */
    public static void dispatchAdShowFailed(AdapterAdListener listener,
                                            int errorCode,
                                            String errorMessage,
                                            Map extra) {
        listener.onAdShowFailed(errorCode, errorMessage);
    }

    public static void dispatchAdOpened(AdapterAdListener listener,
                                        Map extra) {
        listener.onAdOpened();
    }

    public static void dispatchAdClicked(AdapterAdListener listener,
                                         Map extra) {
        listener.onAdClicked();
    }
}
