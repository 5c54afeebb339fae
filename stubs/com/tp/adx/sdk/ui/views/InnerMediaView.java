package com.tp.adx.sdk.ui.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.iab.omid.library.tradplus.adsession.AdSession;
import com.iab.omid.library.tradplus.adsession.media.MediaEvents;

/* Stand-in for the TradPlus ADX SDK class of this name: an ad SDK that is not served. It holds only the members that the project's ads.ui.tasks pieces use and shows no ads. */
public class InnerMediaView extends FrameLayout {
    public AdSession adSession;
    public MediaEvents mediaEvents;

    public InnerMediaView(Context context) {
        super(context);
    }

    public void setMediaEvent(AdSession adSession, MediaEvents mediaEvents) {
        this.adSession = adSession;
        this.mediaEvents = mediaEvents;
    }
}
