/*
 * Global-layout listener that reports either a timeout or an impression for InnerNativeMgr on the
 * first layout of a native ad's view group. It removes itself first, so it acts once per
 * registration. When mgr.a(mgr.n) is true it sends the VAST error trackers. Otherwise the mgr.v
 * flag guards a single show path, which either reports the impression directly or hands the group
 * to mgr.a.
 */
package ads.ui.tasks;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.tp.adx.sdk.InnerNativeMgr;
import com.tp.adx.sdk.common.InnerTaskManager;
import com.tp.adx.sdk.event.InnerSendEventMessage;
import com.tp.common.InnerImpressionUtils;
import com.tp.vast.VastManager;
import com.tp.vast.VastTracker;
import com.tp.vast.VastVideoConfig;

import java.util.HashSet;

public final class NativeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final InnerNativeMgr mgr;
    public final ViewTreeObserver observer;
    public final ViewGroup group;

    public NativeLayoutListener(InnerNativeMgr innerNativeMgr, ViewTreeObserver observer, ViewGroup group) {
        this.mgr = innerNativeMgr;
        this.observer = observer;
        this.group = group;
    }

    public final void onGlobalLayout() {
        if (this.observer.isAlive()) {
            // The isAlive check avoids calling a dead observer, which throws. Removal keeps later
            // layouts from repeating the reports.
            this.observer.removeOnGlobalLayoutListener(this);
        }
        if (mgr.a(mgr.n)) {
            Log.v("InnerSDK", "adx native time out");
            if (mgr.o != null && mgr.o.getVastVideoConfig() != null) {
                // The set drops duplicate tracker URLs and empty contents are skipped, so each URL
                // is sent once with "900".
                HashSet<String> trackers = new HashSet<>();
                for (VastTracker vastTracker : mgr.o.getVastVideoConfig().getErrorTrackers()) {
                    if (!TextUtils.isEmpty(vastTracker.getContent())) {
                        trackers.add(vastTracker.getContent());
                    }
                }
                TrackerSender.sendErrorTrackers(trackers, "900", VastManager.getVastNetworkMediaUrl(mgr.o.getVastVideoConfig()));
            }
        } else {
            Log.i("InnerSDK", "mIsShowing = " + mgr.v);
            if (!mgr.v) {
                // Set before reporting, so a later layout pass cannot fire the impression twice.
                mgr.v = true;
                // With the default setting the impression is reported at once: the group is
                // stored, the notifier is posted to the main thread, and the event, VAST and
                // tracker reports follow.
                if (InnerImpressionUtils.isDefaultImpressionSetting(mgr.l)) {
                    mgr.w = group;
                    InnerTaskManager.getInstance().runOnMainThread(new NativeImpressionNotifier(mgr));
                    InnerSendEventMessage innerSendEventMessage = mgr.m;
                    if (innerSendEventMessage != null) {
                        innerSendEventMessage.sendShowEndAd(1);
                    }
                    AdCallback callback = AdCallback.getInstance();
                    VastVideoConfig vastVideoConfig = mgr.o.getVastVideoConfig();
                    callback.onVastShown(vastVideoConfig);
                    TrackerSender.sendImpressionTrackers(mgr.n, mgr.m, VastManager.getVastNetworkMediaUrl(mgr.o.getVastVideoConfig()));
                    Log.i("InnerSDK", "onShown");
                    if (mgr.e != null) {
                        mgr.e.onAdImpression();
                    }
                } else {
                    mgr.a(group);
                }
            }
        }
    }
}
