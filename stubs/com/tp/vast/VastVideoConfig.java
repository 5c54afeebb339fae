package com.tp.vast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class VastVideoConfig {
    public String networkMediaFileUrl;
    public String diskMediaFileUrl;
    public final List<VastTracker> errorTrackers = new ArrayList<>();
    public final List<VastTracker> impressionTrackers = new ArrayList<>();
    public final Set<Object> viewabilityVendors = new HashSet<>();

    public List<VastTracker> getErrorTrackers() {
        return errorTrackers;
    }

    public List<VastTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public String getDiskMediaFileUrl() {
        return diskMediaFileUrl;
    }

    public Set<Object> getViewabilityVendors() {
        return viewabilityVendors;
    }
}
