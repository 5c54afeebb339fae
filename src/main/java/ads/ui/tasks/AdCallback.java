/*
 * A single process-wide reporter sends a VAST config's impression pings at most once per config
 * object. The pings go out on TrackerSender's background threads.
 */
package ads.ui.tasks;

import com.tp.vast.VastTracker;
import com.tp.vast.VastVideoConfig;

/**
 * Reports that a VAST ad was shown: sends its impression trackers once per config.
 */
public final class AdCallback {
    private static final AdCallback INSTANCE = new AdCallback();
    /**
     * The set has weak keys, so a reported config is not kept alive by this set alone.
     */
    private final java.util.Set<VastVideoConfig> shown =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    public static AdCallback getInstance() {
        return INSTANCE;
    }

    public synchronized void onVastShown(VastVideoConfig config) {
        // add returns false for a config that is already in the set, so a repeat call sends
        // nothing. synchronized makes the check and the add one step.
        if (config == null || !shown.add(config)) {
            return;
        }
        for (VastTracker tracker : config.getImpressionTrackers()) {
            // No error code applies to an impression, so [ERRORCODE] becomes empty and [ASSETURI]
            // gets the config's media URL.
            TrackerSender.send(TrackerSender.fill(tracker.getContent(), "", config.networkMediaFileUrl));
        }
    }
}
