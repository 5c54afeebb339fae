/*
 * Static helpers that forward ad view events to an ironSource AdapterAdViewListener: load success
 * with its view, then screen presented, screen dismissed and left application. Every helper
 * ignores its extra map argument.
 */
package app.adapter.callbacks;

import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdViewListener;

import java.util.Map;

public abstract class AdViewEvents {

    /**
     * The view and layout params go to the listener as given; this helper does not attach the view
     * to a parent or check either argument for null.
     */
    public static void dispatchAdLoadSuccess(AdapterAdViewListener listener,
                                             View view,
                                             FrameLayout.LayoutParams layoutParams,
                                             Map extra) {
        listener.onAdLoadSuccess(view, layoutParams);
    }

    public static void dispatchAdScreenPresented(AdapterAdViewListener listener,
                                                 Map extra) {
        listener.onAdScreenPresented();
    }

    public static void dispatchAdScreenDismissed(AdapterAdViewListener listener,
                                                 Map extra) {
        listener.onAdScreenDismissed();
    }

    public static void dispatchAdLeftApplication(AdapterAdViewListener listener,
                                                 Map extra) {
        listener.onAdLeftApplication();
    }
}
