/*
 * Runs a full-screen interstitial or rewarded ad from the AdState stored under its request id.
 * When the ad has a video, a media view and a bottom progress bar come first; the playback
 * listener below drives trackers, host callbacks, the reward, the close button and the switch to
 * the end card. Without a video, the end card is shown at once and the close button appears after
 * a delay. Every screen shows, clicks and closes the ad through onAdShown, handleAdClick and
 * closeAd. Each of these guards its side effects with a flag, so win, impression, reward and close
 * fire at most once per activity.
 */
package io.carty.bidad.sdk.internal.adverts.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.carty.bidad.sdk.AdState;
import io.carty.bidad.sdk.AdUtils;
import io.carty.bidad.sdk.AppExecutors;
import io.carty.bidad.sdk.Defaults;
import io.carty.bidad.sdk.JumpActions;
import io.carty.bidad.sdk.NativeAdInfo2;
import io.carty.bidad.sdk.NotificationSender;
import io.carty.bidad.sdk.RewardCallbackRequester;
import io.carty.bidad.sdk.VastTrackingNotifier;
import io.carty.bidad.sdk.internal.adverts.ui.widgets.CTAppDetailView;
import io.carty.bidad.sdk.internal.adverts.ui.widgets.CTMediaView;
import io.carty.bidad.sdk.internal.adverts.ui.widgets.CTProgressView;
import io.carty.bidad.sdk.internal.adverts.ui.widgets.PlaybackListener;

import java.util.HashMap;

/**
 * Shows an interstitial or rewarded ad full screen: the ad's video with a progress bar, then its
 * end card (or the end card alone). A click opens the ad's landing page; the close button appears
 * once the video has ended, and a rewarded ad grants its reward at the end of the video. The ad's
 * state comes from Defaults.shared.values under the "requestId" extra.
 */
public class CTFullScreenAdActivity extends Activity {
    /**
     * The state's adType value that marks a rewarded ad; any other value grants no reward.
     */
    public static final int AD_TYPE_REWARD = 1;
    /** Seconds before an ad without video can be closed. */
    public static final int END_CARD_CLOSE_DELAY = 5;

    public String requestId;
    public String placementId;
    public AdState state;
    public FrameLayout root;
    public CTMediaView mediaView;
    public CTProgressView progressView;
    public TextView closeView;
    /**
     * Set by onAdShown so the win and impression notifications are sent only once.
     */
    public boolean shown;
    /**
     * Set by grantReward so the reward cannot be granted twice.
     */
    public boolean rewarded;
    /**
     * Shared by closeAd and onDestroy so the host hears onClosed exactly once, whichever path ends
     * the activity.
     */
    public boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = getIntent().getStringExtra("requestId");
        placementId = getIntent().getStringExtra("placementId");
        // The state is looked up by the request id from the intent; a missing id or entry finishes
        // the activity before any view is built.
        state = requestId == null ? null : (AdState) Defaults.shared.values.get(requestId);
        if (state == null) {
            finish();
            return;
        }
        root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);

        String videoPath = state.vastInfo == null ? null : state.vastInfo.getVideoPath();
        // A non-empty downloaded video path selects the video path; otherwise, including when
        // vastInfo is null, the end card is shown directly.
        if (!TextUtils.isEmpty(videoPath)) {
            showVideo();
        } else {
            showEndCard();
        }
        // The close button is added after the content, so in the FrameLayout it is drawn above the
        // video and the end card. It starts hidden. It is created after showEndCard, which is safe
        // only because showEndCard shows the button through a delayed post.
        closeView = new TextView(this);
        closeView.setText("\u2715");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(20);
        closeView.setGravity(Gravity.CENTER);
        closeView.setBackgroundColor(0x80000000);
        closeView.setOnClickListener(v -> closeAd());
        closeView.setVisibility(View.GONE);
        // 40 dp in pixels: at density 2.0 this gives an 80 px square.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        root.addView(closeView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        // Counted as shown as soon as the layout is built, before the video has started.
        onAdShown();
    }

    private void showVideo() {
        NativeAdInfo2 info = new NativeAdInfo2();
        info.ad = state.vastInfo;
        mediaView = new CTMediaView(this);
        // The video is bound through a wrapper whose ad field points at the VAST info, so the
        // media view plays that info's video path or media URL.
        mediaView.bind(state.trackingInfo, info);
        mediaView.setOnPlayerListener(playback);
        mediaView.setMute(state.mute);
        // With autoControl set, the media view starts as soon as it is prepared and pauses when it
        // is detached.
        mediaView.setAutoControl(true);
        mediaView.setOnClickListener(v -> handleAdClick());
        root.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressView = new CTProgressView(this);
        progressView.bindProgress("FFFFFF", new ProgressEndCallback(this));
        // 4 dp bar height, for example 12 px at density 3.0.
        int height = (int) (4 * getResources().getDisplayMetrics().density);
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        // Starting before preparation only queues the start; playback begins when the player is
        // prepared.
        mediaView.start();
    }

    /** The companion end card in a web view, else the app detail card. */
    private void showEndCard() {
        // Called both from onCreate and from onFinish, so it must work with or without a media
        // view.
        String endCardUrl = AdUtils.getEndCardUrl(state.vastInfo);
        View endCard;
        if (!TextUtils.isEmpty(endCardUrl)) {
            WebView webView = new WebView(this);
            webView.loadUrl(endCardUrl);
            // Every touch is consumed, so the page itself never scrolls or handles taps. Each
            // finger-up counts as an ad click.
            webView.setOnTouchListener((v, event) -> {
                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    handleAdClick();
                }
                return true;
            });
            endCard = webView;
        } else {
            CTAppDetailView detailView = new CTAppDetailView(this);
            detailView.setSecondEndCardClickListener(new ProgressEndCallback(this));
            endCard = detailView;
        }
        if (mediaView != null) {
            mediaView.setVisibility(View.GONE);
        }
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        // Index 0 puts the end card beneath every existing child, keeping the close button on top.
        root.addView(endCard, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the no-video case needs the timer; after a video, the close button was already
        // shown by onFinish.
        if (mediaView == null) {
            // 5 s times 1000L is 5000 ms, computed as a long for postDelayed.
            AppExecutors.getInstance().mainHandler.postDelayed(this::showClose, END_CARD_CLOSE_DELAY * 1000L);
        }
    }

    private void onAdShown() {
        if (shown) {
            return;
        }
        shown = true;
        // An empty media URL is used when there is no VAST info, so the notification calls never
        // receive null here.
        String mediaUrl = state.vastInfo == null ? "" : state.vastInfo.getMediaUrl();
        NotificationSender.sendWinNotification(state.bid);
        NotificationSender.sendImpressionNotification(state.bid, state.vastInfo, state.trackingInfo, mediaUrl);
        if (state.trackingInfo != null) {
            // Reports that the ad was shown, with a first argument of 1.
            state.trackingInfo.reportShowEnd(1, null);
        }
        if (state.listener != null) {
            state.listener.onShown();
        }
    }

    /** Opens the ad's click-through and sends the click trackers. */
    public void handleAdClick() {
        if (state == null) {
            return;
        }
        // The VAST click-through is preferred; when it is empty, the end card URL is opened
        // instead.
        String url = state.vastInfo == null ? null : state.vastInfo.clickThrough;
        if (TextUtils.isEmpty(url)) {
            url = AdUtils.getEndCardUrl(state.vastInfo);
        }
        // The page opens first, then the click notifications go out and the host's onClicked
        // fires, on every click with no once-only guard.
        JumpActions.jumpOrFallback(this, url, requestId, placementId, state.bid, state.extras, null);
        String mediaUrl = state.vastInfo == null ? "" : state.vastInfo.getMediaUrl();
        NotificationSender.sendClickNotification(state.bid, state.vastInfo, state.trackingInfo, mediaUrl);
        if (state.listener != null) {
            state.listener.onClicked();
        }
    }

    private void showClose() {
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    private void grantReward() {
        // Exits for non-rewarded ads and for repeat calls, for example when onFinish fires again.
        if (state.adType != AD_TYPE_REWARD || rewarded) {
            return;
        }
        rewarded = true;
        if (state.listener != null) {
            state.listener.onRewarded(new HashMap<String, Object>());
        }
        // The server-side reward callback is sent whether or not a host listener is set.
        new RewardCallbackRequester().sendRewardCallback(state.request, state.extras, null);
    }

    private void closeAd() {
        // Trackers and onClosed run only on the first close, but finish is called every time.
        if (!closed) {
            closed = true;
            if (state.trackingInfo != null) {
                state.trackingInfo.reportCloseAd(0, 0);
            }
            if (state.listener != null) {
                state.listener.onClosed();
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key closes the ad only once the close button is visible; before that, it is
        // ignored.
        if (closeView != null && closeView.getVisibility() == View.VISIBLE) {
            closeAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaView != null) {
            mediaView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a video that pause actually stopped is resumed, so a video that has ended is not
        // restarted.
        if (mediaView != null && mediaView.paused) {
            mediaView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaView != null) {
            mediaView.release();
        }
        // Removes the shared state entry so the same request id cannot be shown again and the
        // state is not kept alive.
        if (requestId != null) {
            Defaults.shared.values.remove(requestId);
        }
        // Covers destruction without closeAd, for example when the system finishes the activity.
        // onClosed still reaches the host, but without the close tracker.
        if (state != null && !closed) {
            closed = true;
            if (state.listener != null) {
                state.listener.onClosed();
            }
        }
    }

    /** The video's playback: VAST progress trackers, the host's video events, reward and close at the end. */
    public final PlaybackListener playback = new PlaybackListener() {
        @Override
        public void onStart() {
            // Start is reported as progress 0.
            VastTrackingNotifier.sendProgressNotification(0, state.vastInfo);
            if (state.listener != null) {
                state.listener.onStart();
            }
        }

        @Override
        public void onProgress(int current, int total) {
            if (progressView != null && total > 0) {
                // Integer percentage of the video played: 3000 ms of 12000 ms gives 25.
                progressView.setProgress(current * 100 / total);
            }
            if (state.vastInfo != null) {
                // The playhead is kept on the VAST info in milliseconds.
                state.vastInfo.playhead = current;
            }
        }

        @Override
        public void onFinish() {
            // Completion is reported as progress 100.
            VastTrackingNotifier.sendProgressNotification(100, state.vastInfo);
            if (state.listener != null) {
                state.listener.onFinish();
            }
            // Order matters: the reward is granted before the close button appears. The end card
            // replaces the video only when one exists, otherwise the last video frame stays.
            grantReward();
            showClose();
            if (!TextUtils.isEmpty(AdUtils.getEndCardUrl(state.vastInfo))) {
                showEndCard();
            }
        }

        @Override
        public void onQuartile(int quartile) {
            VastTrackingNotifier.sendProgressNotification(quartile, state.vastInfo);
        }

        @Override
        public void onError(String errorMsg) {
            // Any playback error sends one error notification and makes the ad closable, so the
            // user is never stuck.
            NotificationSender.sendErrorNotification("405", state.vastInfo);
            showClose();
        }

        @Override
        public void onClose() {
            closeAd();
        }

        @Override
        public void onPause() {
            VastTrackingNotifier.sendPauseNotification(state.vastInfo);
            if (state.listener != null) {
                state.listener.onPause();
            }
        }

        @Override
        public void onResume() {
            VastTrackingNotifier.sendResumeNotification(state.vastInfo);
            if (state.listener != null) {
                state.listener.onResume();
            }
        }
    };
}
