/*
 * Drives an ad adapter, loaded by reflection, the way the mediation SDK would. Each load builds a
 * fresh adapter, fills the public fields the SDK normally sets (player, container, listeners) and
 * calls loadCustomAd with server extras. The result comes back through the load listener into a
 * one-element array. load therefore returns the ad only if the adapter reported success before
 * loadCustomAd returned. A later callback is still printed, but its ad is not kept. The three runs
 * share only the context given to GlobalTradPlus.
 */
package com.yg.run;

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

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the TradPlus SDK's part for the TorneRel MediaVideo adapter: it loads the adapter by its
 * class name, hands it the app's video player and a container, loads a waterfall ad and shows it,
 * asks for a bidding token and loads from that bid, then loads with no placement. Each callback
 * is printed. Run: mvn -B -q test -Dtest=TradPlusExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class TradPlusExample {
    static final String ADAPTER = "com.tradplus.ads.tornerel.TornerelMediaVideo";

    @Test
    public void play() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GlobalTradPlus.getInstance().setContext(context);

        System.out.println(">> waterfall load and show");
        TPBaseAd ad = load(context, extras("tornerel-instream-1", null));
        // ad is null when loading failed or was not finished synchronously, and then showing is
        // skipped.
        if (ad != null) {
            ad.start();
            ad.clean();
        }

        System.out.println(">> bidding token, then load from the bid");
        // This adapter is used only to get the token. The load from the bid goes through load,
        // which builds its own adapter.
        TPMediaVideoAdapter bidder = adapter();
        Map<String, String> local = extras("tornerel-instream-1", null);
        // If this callback is never invoked, the bid load never happens and nothing prints after
        // the section header. A null token leaves out the payload key, which makes the second load
        // a plain waterfall load.
        bidder.getBiddingToken(context, local, new HashMap<>(), (token, info) -> {
            System.out.println("   token: " + token);
            TPBaseAd fromBid = load(context, extras("tornerel-instream-1", token));
            if (fromBid != null) {
                fromBid.start();
            }
        });

        System.out.println(">> load with no placement");
        // The empty placement id is still put in the map. The result is ignored, and only the
        // printed callback shows how the adapter reacts.
        load(context, extras("", null));
    }

    /**
     * Builds the server-side extras the adapter reads. The bidding payload key is added only for a
     * non-null payload, so "payload absent" and "payload empty" stay distinct.
     */
    static Map<String, String> extras(String placementId, String payload) {
        Map<String, String> server = new HashMap<>();
        server.put("placementId", placementId);
        server.put("name", "TorneRel");
        server.put("video_mute", "1");
        if (payload != null) {
            server.put("Bidding-Payload", payload);
        }
        return server;
    }

    static TPMediaVideoAdapter adapter() throws ReflectiveOperationException {
        // The adapter needs an accessible no-argument constructor. Reflection errors are left to
        // the caller.
        return (TPMediaVideoAdapter) Class.forName(ADAPTER).getDeclaredConstructor().newInstance();
    }

    private static TPBaseAd load(Context context, Map<String, String> server) {
        // A one-element array lets the anonymous listener hand back the ad. It stays null unless
        // loadAdapterLoaded runs before loadCustomAd returns.
        TPBaseAd[] loaded = new TPBaseAd[1];
        try {
            TPMediaVideoAdapter adapter = adapter();
            // An anonymous player with no overrides, so whatever the adapter calls on it does
            // nothing beyond the base type's own behaviour.
            adapter.mVideoObject = new TPVideoAdPlayer() { };
            adapter.mAdContainerView = new FrameLayout(context);
            adapter.mShowListener = printer("show");
            adapter.mLoadAdapterListener = new TPBaseAdapter.LoadAdapterListener() {
                @Override
                public void loadAdapterLoaded(TPBaseAd ad) {
                    System.out.println("   loaded: " + adapter.getNetworkName() + " " + adapter.getNetworkVersion()
                            + ", ready " + adapter.isReady());
                    // Copies the adapter's show listener onto the ad, so that ad.start() reports
                    // through the printer.
                    ad.mShowListener = adapter.mShowListener;
                    loaded[0] = ad;
                }

                @Override
                public void loadAdapterLoadFailed(TPError error) {
                    System.out.println("   load failed: " + error);
                }
            };
            adapter.loadCustomAd(context, new HashMap<>(), server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return loaded[0];
    }

    static TPBaseAdapter.ShowAdapterListener printer(String what) {
        // Every show callback prints under the given tag, so lines from different listeners can be
        // told apart. Only "show" is used here.
        return new TPBaseAdapter.ShowAdapterListener() {
            public void onAdShown() { System.out.println("   " + what + ": shown"); }
            public void onAdClicked() { System.out.println("   " + what + ": clicked"); }
            public void onAdClosed() { System.out.println("   " + what + ": closed"); }
            public void onAdVideoStart() { System.out.println("   " + what + ": video start"); }
            public void onAdVideoEnd() { System.out.println("   " + what + ": video end"); }
            public void onAdVideoError(TPError error) { System.out.println("   " + what + ": video error " + error); }
            public void onAdProgress(float progress, double duration) { System.out.println("   " + what + ": progress " + progress + "/" + duration); }
            public void onAdSkiped() { System.out.println("   " + what + ": skipped"); }
        };
    }
}
