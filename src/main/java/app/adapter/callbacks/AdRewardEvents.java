/*
 * Forwards the reward event to an ironSource AdapterAdRewardListener and ignores the extra map.
 */
package app.adapter.callbacks;

import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdRewardListener;

import java.util.Map;

public abstract class AdRewardEvents {

    public static void dispatchAdRewarded(AdapterAdRewardListener listener,
                                          Map extra) {
        listener.onAdRewarded();
    }
}
