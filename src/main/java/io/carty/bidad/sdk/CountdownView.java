/*
 * Builds a splash-ad countdown overlay from a layout and drives it. onAdViewAdded shows the skip
 * button and posts the CountdownTask on the main handler, which counts skipTime down and ends in
 * finish or showClose. The skip, close and privacy clicks are wired here. Skip and close resize
 * their click views and let the SplashAdImpl callback apply click areas, then call finish, which
 * each subclass implements.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iab.omid.library.cartyio.adsession.media.MediaEvents;

import io.carty.bidad.sdk.internal.adverts.ui.widgets.CTAdTagView;

/**
 * The view of count down.
 */
public abstract class CountdownView extends RelativeLayout {

    /**
     * The constructor casts this to CountdownAdView, so every concrete subclass has to be a CountdownAdView
     * or construction fails with ClassCastException.
     */
    public AdEventListener2 listener;

    /**
     * Ad holder that applies click areas to the skip and close views and supplies
     * clickAreaEnabled; each use checks it for null first.
     */
    public SplashAdImpl callback;

    public LinearLayout adContainer;

    public TextView countdownText;

    public FrameLayout skipContainer;

    public TextView skipText;

    public View skipClickView;

    public View closeView;

    public FrameLayout closeContainer;

    public CTAdTagView adTagView;

    // Countdown time.
    public int skipTime = 5;

    /**
     * When true, the countdown finishes the view at zero; when false, it shows the close button
     * instead.
     */
    public boolean autoClose;

    /**
     * Click area width.
     */
    public int skipWidth;

    /**
     * Click area height.
     */
    public int skipHeight;

    /**
     * Task that ticks the countdown.
     */
    public final CountdownTask ticker = new CountdownTask(
            (CountdownAdView) this
    );

    /**
     * Read by showSkip: false hides the skip text, and true shows it and enables the skip click
     * view.
     */
    public boolean allowShowSkip;

    /**
     * @param context       context
     * @param adEvent       event callback
     * @param adModelHolder ad content
     */
    public CountdownView(Context context, AdEventListener2 adEvent,
                         SplashAdImpl adModelHolder) {
        super(context);
        this.listener = adEvent;
        this.callback = adModelHolder;

        // The views are looked up here, before any setter can run; the setters only change values
        // that showSkip and CountdownTask read later.
        initViews(context);
    }

    /**
     * Finishes the countdown view.
     */
    public abstract void finish();

    /**
     * Initialize the view.
     */
    public final void initViews(final Context context) {
        // Inflates into this view, so the lookups below search the countdown layout; an id that is
        // absent leaves its field null, which most later methods check.
        inflate(context, R.layout.ct_sdk_layout_countdown, this);

        // Ad.
        this.adContainer = findViewById(R.id.ct_sdk_countdown_ad_container);

        // Countdown.
        this.countdownText = findViewById(R.id.ct_sdk_countdown_tv);

        // Skip.
        this.skipContainer = findViewById(R.id.ct_sdk_countdown_skip_fl);
        this.skipText = findViewById(R.id.ct_sdk_countdown_skip_tv);
        this.skipClickView = findViewById(R.id.ct_sdk_countdown_skip_click_view);

        // Close.
        this.closeContainer = findViewById(R.id.ct_sdk_countdown_close_fl);
        this.closeView = findViewById(R.id.ct_sdk_countdown_close_view);

        // Ad tag.
        this.adTagView = findViewById(R.id.ct_sdk_countdown_ad_tag_view);

        // Privacy Policy.
        View privacyIv = findViewById(
                R.id.ct_sdk_countdown_privacy_iv
        );
        // Privacy clicks go to the static onPrivacyClick with the context given at construction.
        privacyIv.setOnClickListener(v -> {
            onPrivacyClick(context, v);
        });
    }

    public final void showSkip() {
        if (skipText == null) {
            return;
        }

        if (allowShowSkip) {
            skipText.setVisibility(VISIBLE);

            if (skipClickView == null) {
                return;
            }

            skipClickView.setVisibility(VISIBLE);
            // The size is read in a post because the text has no measured size until after layout;
            // a zero size falls back to 28 by 20 dp.
            skipText.post(() -> {
                skipWidth = skipText.getWidth();
                skipHeight = skipText.getHeight();
                if (skipWidth <= 0 || skipHeight <= 0) {
                    skipWidth = DensityUtil.dpToPx(
                            getContext(), 28
                    );
                    skipHeight = DensityUtil.dpToPx(
                            getContext(), 20
                    );
                }
                // The click view is sized to match the skip text before the callback applies its
                // click area; onSkipClick restores this saved size.
                ViewGroup.LayoutParams lp = skipClickView.getLayoutParams();
                if (lp != null) {
                    lp.width = skipWidth;
                    lp.height = skipHeight;
                    skipClickView.setLayoutParams(lp);
                    if (callback != null) {
                        callback.applyClickArea(
                                skipClickView
                        );
                    }
                }
            });
            skipClickView.setOnClickListener(v -> {
                onSkipClick(v);
            });
        } else {
            skipText.setVisibility(GONE);
        }
    }

    /**
     * Called once the ad view is in the container: shows the skip button and starts the
     * countdown, which CountdownTask then ticks once a second.
     */
    public final void onAdViewAdded() {
        showSkip();
        if (countdownText != null) {
            countdownText.setText(skipTime + "s");
        }
        // The first tick comes after one second, while the text already shows the full skipTime,
        // for example 5s.
        AppExecutors.getInstance().mainHandler.postDelayed(ticker, 1000L);
    }

    /**
     * Called by CountdownTask at zero when autoClose is off. It hides the skip area, removes any
     * pending tick from the main handler, and shows the close button.
     */
    public final void showClose() {
        if (skipContainer != null) {
            skipContainer.setVisibility(GONE);
        }

        // Cancel the countdown.
        AppExecutors.getInstance().mainHandler.removeCallbacks(ticker);

        // Show close.
        if (closeContainer != null) {
            closeContainer.setVisibility(VISIBLE);
            if (closeView != null) {
                if (callback != null) {
                    // The callback may change the close view's click area before the click
                    // listener is attached.
                    callback.applyClickArea(closeView);
                }
                closeView.setOnClickListener(v -> {
                    onCloseClick(v);
                });
            }
        }
    }

    public void setAllowShowSkip(boolean allowShowSkip) {
        this.allowShowSkip = allowShowSkip;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    /**
     * The close clicked: restores the close view size and finishes.
     */
    public final void onCloseClick(View v) {
        if (callback != null) {
            int imgSize = DensityUtil.dpToPx(
                    getContext(), 20
            );

            // When click areas are enabled, the close view is reset to a 20 dp square before
            // finish runs.
            if (closeView != null && callback.clickAreaEnabled) {
                ViewGroup.LayoutParams lp = closeView.getLayoutParams();
                if (lp != null) {
                    lp.width = imgSize;
                    lp.height = imgSize;
                    closeView.setLayoutParams(lp);
                }
            }
        }
        finish();
    }

    /**
     * Opens the privacy policy page.
     */
    public static void onPrivacyClick(Context context, View v) {
        // privacy url
        String url = PrivacyUrlHolder.getPrivacyUrl();

        JumpActions.openHtmlActivity(context, url, "", "", null);
    }

    /**
     * Skip clicked.
     */
    public final void onSkipClick(View v) {
        if (callback != null) {
            // Restores the size measured in showSkip, in case the callback's click area changed
            // it.
            if (skipClickView != null && callback.clickAreaEnabled) {
                ViewGroup.LayoutParams lp = skipClickView.getLayoutParams();
                if (lp != null) {
                    lp.width = skipWidth;
                    lp.height = skipHeight;
                    skipClickView.setLayoutParams(lp);
                }
            }
        }

        // Needs this view to be a CountdownAdView.
        CountdownAdView sv = (CountdownAdView) this;

        // Skip.
        try {
            // Reports the skip to the media events when the splash ad has them. Any error is
            // printed and does not stop finish.
            MediaEvents events = sv.splashAd.mediaEvents;
            if (events != null) {
                events.skipped();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        finish();
    }
}
