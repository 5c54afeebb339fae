/*
 * Loads TorneRel instream video ads for TradPlus and relays their events to TradPlus. loadCustomAd
 * checks the host's video object, makes sure a container exists, and reads placement, bidding
 * payload, name and mute settings from serverExtras into fields. request() uses those fields after
 * SDK initialisation. One shared instreamListener turns SDK callbacks into mLoadAdapterListener
 * load results and mShowListener playback events, and wraps a loaded ad in TornerelMediaVideoAd.
 * getBiddingToken runs separately and fetches a bidding token for a placement from BidManager.
 */
package com.tradplus.ads.tornerel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.tornerel.tax.api.BidManager;
import com.tornerel.tax.api.OnTorneRelInstreamListener;
import com.tornerel.tax.api.OnTorneRelTokenListener;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.api.TorneRelInstreamAds;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.mediavideo.TPMediaVideoAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.base.common.TPVideoAdPlayer;
import com.tradplus.ads.base.common.TPVideoPlayerListener;

import java.util.Map;

/**
 * Adapter that loads TorneRel instream video for TradPlus. The load order is: loadCustomAd checks
 * the video object and reads the extras, the SDK initialises, and only then does request() build
 * and load the ad.
 */
public class TornerelMediaVideo extends TPMediaVideoAdapter {
    private static final String TAG = "TornerelMediaVideo";
    private TorneRelInstreamAds mTorneRelInstreamAds;
    private TPVideoAdPlayer tpVideoAdPlayer;
    /**
     * A value of 1 mutes, via setMute(isVideoMute == 1), and 1 is the default. A server
     * "video_mute" of "0" or any other number unmutes.
     */
    private int isVideoMute = 1;
    /**
     * Set to 1 by whichever of onPlayEnd or onSkip fires first, so onAdClosed is reported at most
     * once even when both events arrive.
     */
    private int closeNotified = 0;
    private String mPlacementId;
    private String mName;
    /**
     * A non-empty value makes request() load from this bid payload instead of the waterfall.
     */
    private String serverBiddingAdm;

    private void request() {
        // Uses the application-wide context from GlobalTradPlus, not the context passed to
        // loadCustomAd.
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null){
            if (mLoadAdapterListener != null){
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context == null"));
            }
            return;
        }

        // A TPVideoPlayerListener only supplies the player, so the player is taken from it.
        // Otherwise the object is cast directly, which loadCustomAd's type check allows.
        if (mVideoObject instanceof TPVideoPlayerListener) {
            tpVideoAdPlayer = (TPVideoAdPlayer)((TPVideoPlayerListener)mVideoObject).getTPVideoPlayer();
        } else {
            tpVideoAdPlayer = (TPVideoAdPlayer)mVideoObject;
        }

        // Each request builds a new instance and replaces any earlier one. Mute, listener and ad
        // unit are set before loading so that every load callback reaches instreamListener.
        mTorneRelInstreamAds = new TorneRelInstreamAds(context);
        mTorneRelInstreamAds.setMute(isVideoMute == 1);
        mTorneRelInstreamAds.setListener(instreamListener);
        mTorneRelInstreamAds.setAdUnitId(mPlacementId);
        // A null or empty payload selects the waterfall load.
        if (TextUtils.isEmpty(serverBiddingAdm)){
            Log.i(TAG, "request waterfall AdUnitId: " + mPlacementId);
            mTorneRelInstreamAds.loadInstream();
        }else {
            Log.i(TAG, "request bidding AdUnitId: " + mPlacementId);
            mTorneRelInstreamAds.loadInstreamFromBid(serverBiddingAdm);
        }
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public boolean isReady() {
        // Stays false until request() has created the instance, for example while the SDK is still
        // initialising.
        return mTorneRelInstreamAds != null && mTorneRelInstreamAds.isReady();
    }

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Nothing can be reported without a load listener, so no load is attempted.
        if (mLoadAdapterListener == null){
            return;
        }

        // Accepts a player or a listener that supplies one. Null or any other type fails the load
        // at once.
        if (mVideoObject != null && (mVideoObject instanceof TPVideoAdPlayer || mVideoObject instanceof TPVideoPlayerListener)){

        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError(" Video object is not TPVideoAdPlayer"));
            return;
        }

        // A container is created when the host gives none. TornerelMediaVideoAd.start() refuses to
        // show without one.
        if (mAdContainerView == null){
            mAdContainerView = new FrameLayout(context);
        }

        // Null or empty extras leave the placement, payload, name and mute fields as they were.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId  = serverExtras.get("placementId");
            String payload = serverExtras.get("Bidding-Payload");
            // An absent or empty payload does not clear an earlier value, so that value still
            // selects a bid load.
            if (!TextUtils.isEmpty(payload)){
                serverBiddingAdm = payload;
            }
            // Uses containsKey, so a key that maps to null sets mName to null.
            if (serverExtras.containsKey("name")){
                mName = serverExtras.get("name");
            }
            String videoMute = serverExtras.get("video_mute");
            if (!TextUtils.isEmpty(videoMute)){
                // Parsed as an integer: "1" keeps the ad muted, "0" unmutes it.
                isVideoMute = Integer.parseInt(videoMute);
                Log.i(TAG, "videoMute: "  + isVideoMute);
            }
        }

        // request() runs only after initialisation succeeds. On failure the init error code and
        // message go into the reported TPError.
        TornerelInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                request();
            }

            @Override
            public void onFailed(String error, String msg) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(error);
                    tpError.setErrorMessage(msg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    @Override
    public String getNetworkVersion() {
        return TorneRelAds.getSdkVersion();
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> localExtras, Map<String, Object> serverExtras, TPBaseAdapter.OnS2STokenListener onBiddingListener) {
        if (localExtras != null && localExtras.size() > 0){
            // Here the placement comes from localExtras, not from serverExtras as in loadCustomAd.
            mPlacementId  = localExtras.get("placementId");
            TornerelInitManager.getInstance().setInitState("2");
            // Both init callbacks are empty, so the token request below starts right after initSDK
            // returns and does not wait for initialisation to finish.
            TornerelInitManager.getInstance().initSDK(context, serverExtras, localExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(String error, String msg) {
                }
            });

            BidManager.getInstance().getToken(mPlacementId, new OnTorneRelTokenListener() {
                @Override
                public void getToken(String token) {
                    Log.i(TAG, "getToken: " + token);
                    if (onBiddingListener != null) {
                        // The token is passed through as received, with null as the second
                        // argument.
                        onBiddingListener.onTokenResult(token, null);
                    }
                }
            });
        }else {
            if (onBiddingListener != null){
                // Without extras there is no placement, so an empty token is returned straight
                // away.
                onBiddingListener.onTokenResult("", null);
            }
        }
    }

    /**
     * Shared by every instance request() creates. It reads the current mTorneRelInstreamAds,
     * tpVideoAdPlayer and mAdContainerView fields when each callback fires.
     */
    private final OnTorneRelInstreamListener instreamListener = new OnTorneRelInstreamListener() {
        @Override
        public void onAdLoaded() {
            Log.i(TAG, "onAdLoaded: ");
            if (mLoadAdapterListener != null) {
                // The ad carries the SDK instance, the host's player and the container, which
                // TornerelMediaVideoAd.start() needs in order to show.
                TornerelMediaVideoAd videoAd = new TornerelMediaVideoAd(mTorneRelInstreamAds, tpVideoAdPlayer);
                videoAd.setAdContainerView(mAdContainerView);
                setNetworkObjectAd(mAdContainerView);
                mLoadAdapterListener.loadAdapterLoaded(videoAd);
            }
        }

        @Override
        public void onAdFailedToLoad(TorneRelAdError torneRelAdError) {
            if (mLoadAdapterListener != null) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                // With a null error only the generic message is reported. Otherwise the numeric
                // code becomes a string, so 204 becomes "204".
                if (torneRelAdError != null) {
                    String message = torneRelAdError.getMessage();
                    int code = torneRelAdError.getCode();
                    tpError.setErrorMessage(message);
                    tpError.setTpErrorCode("" + code);
                    Log.i(TAG, "onAdFailedToLoad code: " + code + ", message: " + message);
                } else {
                    Log.i(TAG, "onAdFailedToLoad: ");
                }
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }

        @Override
        public void onAdShown() {
            Log.i(TAG, "onAdShown: ");
            if (mShowListener != null) {
                mShowListener.onAdShown();
            }
        }

        @Override
        public void onAdShowFailed(TorneRelAdError torneRelAdError) {
            if (mShowListener != null) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (torneRelAdError != null) {
                    String message = torneRelAdError.getMessage();
                    int code = torneRelAdError.getCode();
                    tpError.setErrorMessage(message);
                    tpError.setTpErrorCode("" + code);
                    Log.i(TAG, "onAdShowFailed code: " + code + ", message: " + message);
                } else {
                    Log.i(TAG, "onAdShowFailed: ");
                }
                mShowListener.onAdVideoError(tpError);
            }
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, "onAdClicked: ");
            if (mShowListener != null) {
                mShowListener.onAdClicked();
            }
        }

        @Override
        public void onPlayStart() {
            Log.i(TAG, "onPlayStart: ");
            if (mShowListener != null) {
                mShowListener.onAdVideoStart();
            }
        }

        @Override
        public void onPlayEnd() {
            Log.i(TAG, "onPlayEnd: ");
            if (mShowListener != null) {
                mShowListener.onAdVideoEnd();
                // Playback end also counts as closing the ad, unless onSkip has already reported
                // the close.
                if (closeNotified == 0){
                    closeNotified = 1;
                    mShowListener.onAdClosed();
                }
            }
        }

        @Override
        public void onProgress(int progress, int duration) {
            Log.i(TAG, "onProgress: " + progress + ", totaltime:" + duration);
            if (mShowListener != null) {
                // Converts milliseconds to seconds. For example, progress 2500 and duration 15000
                // report 2.5f and 15.0. Values of zero or below report 0.
                mShowListener.onAdProgress(progress > 0 ? progress / 1000f : 0,
                        duration > 0 ? duration / 1000.0 : 0.0);
            }
        }

        @Override
        public void onSkip() {
            Log.i(TAG, "onSkip: ");
            if (mShowListener != null) {
                mShowListener.onAdSkiped();
                // A skip closes the ad too, unless onPlayEnd has already reported the close.
                if (closeNotified == 0){
                    closeNotified = 1;
                    mShowListener.onAdClosed();
                }
            }
        }
    };
}
