/*
 * Loads the video adapter by class name and wires recording listeners into it. Show events go into
 * heard, loaded ads into ads, and load failures into heard as "failed " plus the error. The tests
 * check a load that plays once in its container, and the two ways a load fails.
 */
package com.tradplus.ads.tornerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.mediavideo.TPMediaVideoAdapter;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.common.TPVideoAdPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TornerelMediaVideoTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private final List<TPBaseAd> ads = new ArrayList<>();

    /**
     * The global context is set first, then the adapter is made reflectively. Its video object and
     * both listeners are set before loadCustomAd, because the load's result arrives only through
     * mLoadAdapterListener.
     */
    private TPMediaVideoAdapter load(Object videoObject, Map<String, String> server) throws Exception {
        GlobalTradPlus.getInstance().setContext(context);
        TPMediaVideoAdapter adapter = (TPMediaVideoAdapter) Class.forName("com.tradplus.ads.tornerel.TornerelMediaVideo")
                .getDeclaredConstructor().newInstance();
        adapter.mVideoObject = videoObject;
        adapter.mShowListener = new TPBaseAdapter.ShowAdapterListener() {
            public void onAdShown() { heard.add("shown"); }
            public void onAdClicked() { heard.add("clicked"); }
            public void onAdClosed() { heard.add("closed"); }
            public void onAdVideoStart() { heard.add("start"); }
            public void onAdVideoEnd() { heard.add("end"); }
            public void onAdVideoError(TPError error) { heard.add("error"); }
            public void onAdProgress(float progress, double duration) { heard.add("progress"); }
            public void onAdSkiped() { heard.add("skipped"); }
        };
        adapter.mLoadAdapterListener = new TPBaseAdapter.LoadAdapterListener() {
            public void loadAdapterLoaded(TPBaseAd ad) {
                // The loaded ad shares the adapter's show listener, so calling start() on it
                // reports into heard.
                ad.mShowListener = adapter.mShowListener;
                ads.add(ad);
            }

            public void loadAdapterLoadFailed(TPError error) {
                heard.add("failed " + error);
            }
        };
        adapter.loadCustomAd(context, new HashMap<>(), server);
        return adapter;
    }

    /**
     * Server extras carry the placement id and the network name. An empty placement id is the
     * no-fill case.
     */
    private static Map<String, String> server(String placementId) {
        Map<String, String> server = new HashMap<>();
        server.put("placementId", placementId);
        server.put("name", "TorneRel");
        return server;
    }

    @Test
    public void theHostLoadsTheAdapterByNameAndTheLoadedAdPlaysInTheContainerAndClosesOnce() throws Exception {
        // An empty anonymous TPVideoAdPlayer is enough to pass the adapter's type check.
        TPMediaVideoAdapter adapter = load(new TPVideoAdPlayer() { }, server("unit-1"));
        assertEquals(1, ads.size());
        assertTrue(adapter.isReady());
        assertEquals("TorneRel", adapter.getNetworkName());
        // The network object handed to the host is the container view itself.
        assertEquals(adapter.mAdContainerView, adapter.getNetworkObjectAd());
        ads.get(0).start();
        // One start runs the whole sequence, reports close once and leaves exactly one child in
        // the container.
        assertEquals(List.of("shown", "start", "end", "closed"), heard);
        assertEquals(1, ((FrameLayout) adapter.mAdContainerView).getChildCount());
    }

    @Test
    public void aWrongVideoObjectOrANoFillIsReportedAsALoadFailureWithTheNetworksCode() throws Exception {
        // Two loads that both fail: a String video object fails the type check, and an empty
        // placement id fails with code 204 in the error.
        load("not a player", server("unit-1"));
        load(new TPVideoAdPlayer() { }, server(""));
        assertEquals(0, ads.size());
        assertEquals(2, heard.size());
        assertTrue(heard.get(0), heard.get(0).contains("Video object is not TPVideoAdPlayer"));
        assertTrue(heard.get(1), heard.get(1).contains("code 204"));
    }
}
