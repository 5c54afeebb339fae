/*
 * Shows a splash ad inside a countdown view hosted by CTSplashActivity. When the config's dsp ad
 * type is 10, it fills a native layout (title, text, call to action, icon, and either an image or
 * a CTMediaView) and binds it through NativeImplProxy. Otherwise an InterstitialSplashHolder
 * renders a web view for preloaded ads or media for the rest. showAd registers this instance in
 * CTSplashActivity.pendingRequests under its request id and starts the activity; createSplashView
 * then builds the view for that activity. Impressions go to the open measurement session of
 * whichever path ran. destroy tears everything down once. A random draw in the constructor decides
 * whether click-area resizing applies.
 */
package io.carty.bidad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.iab.omid.library.cartyio.adsession.media.MediaEvents;
import com.iab.omid.library.cartyio.adsession.media.Position;
import com.iab.omid.library.cartyio.adsession.media.VastProperties;

import io.carty.bidad.sdk.internal.adverts.ui.CTSplashActivity;
import io.carty.bidad.sdk.internal.adverts.ui.widgets.CTAdTagView;
import io.carty.bidad.sdk.internal.adverts.ui.widgets.CTMediaView;
import io.carty.bidad.sdk.internal.network.api.bean.CTAdmNativeInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTPayloadInfo;
import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.interfaces.ICTSplash;
import io.carty.bidad.sdk.openapi.splash.CTSplashAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class SplashAdImpl extends BaseAdImpl implements ICTSplash {
    /**
     * Value 10 selects the native path everywhere in this class; any other value selects the
     * holder path.
     */
    public final int dspAdType;
    public CTAdmNativeInfo nativeInfo;
    public NativeAdInfo2 nativeAd;
    public NativeImplProxy nativeProxy;

    /**
     * Set by recordImpression.
     */
    public boolean impressionRecorded;
    public CountdownAdView splashView;
    /**
     * Chooses the landscape native layout in createSplashView.
     */
    public boolean landscape;
    /**
     * Created anew on each native-path call to createSplashView; ended and cleared by destroy.
     */
    public OmidAdSessionManager sessionManager;
    public MediaEvents mediaEvents;
    public CTSplashAdListener splashListener;
    public CTSplashActivity splashActivity;

    /**
     * Built only on the non-native path; destroy releases its media view and session.
     */
    public InterstitialSplashHolder interstitialHolder;
    /**
     * Decided once in the constructor. It gates applyClickArea and the size resets that
     * recordClick makes after a click.
     */
    public boolean clickAreaEnabled;
    /**
     * A percentage of the current size; 100 or any value of zero or less leaves the view
     * unchanged.
     */
    public int clickAreaScale;
    /**
     * Becomes true on the first click, after which applyClickArea does nothing.
     */
    public boolean layoutDone;
    public AdAssets assets;


    public SplashAdImpl(AdCreateParams loader, String requestId,
                        CTAdRequest request) {
        super(loader, requestId, request);
        this.parentAd = this;
        // Without a config, dspAdType is 0, so the non-native path runs with loader.vastAd.
        this.dspAdType = adConfInfo == null ? 0 : adConfInfo.getDsp_ad_type();
        // The native path takes its data from nativeInfo and resource; the other path keeps only
        // vastAd, which getTrackingInfo then returns.
        if (dspAdType == 10) {
            this.nativeInfo = loader.nativeInfo;
            this.nativeAd = loader.resource;
        } else {
            this.assets = loader.vastAd;
        }

        if (adConfInfo != null) {
            clickAreaScale = adConfInfo.getCka_scl(); // 点击区缩放
            int clickAreaProb = adConfInfo.getCka_pb(); // 点击区概率
            Random random = new Random();
            // The draw falls in 1..100, so the probability works as a percentage. With 30, draws 1
            // to 30 enable the feature, a 30 percent chance. A value of 0 or less never enables
            // it; 100 or more always does.
            int randomInt = random.nextInt(100) + 1;
            String text = "clickAreaProb:" + clickAreaProb + " random:" + randomInt;
            if (SdkLogger.isDebug()) {
                Log.d("CTBaseAdImpl", text);
            }
            if (randomInt <= clickAreaProb) {
                clickAreaEnabled = true;
            }
        }
    }

    /**
     * Overrides the base check so that every view counts as visible for this ad.
     */
    @Override
    public boolean isViewVisible(View view) {
        return true;
    }

    /**
     * The same type code 30 is passed to the supplemental preload in showAd.
     */
    @Override
    public int getType() {
        return 30;
    }

    /**
     * Multiplies the view's layout width and height by clickAreaScale / 100; with 150, a 40x40
     * view becomes 60x60. Each call before the first click scales the current size again, so two
     * calls with 150 turn 40 into 90.
     */
    public void applyClickArea(View clickView) {
        if (!layoutDone) {
            if (clickAreaScale == 100 || clickAreaScale <= 0) {
                return;
            }
            if (clickView == null) {
                return;
            }
            if (!clickAreaEnabled) {
                return;
            }

            ViewGroup.LayoutParams params = clickView.getLayoutParams();
            if (params != null) {
                float ratio = clickAreaScale * 1.0f / 100.0f;
                int width = (int) (params.width * ratio);
                int height = (int) (params.height * ratio);
                params.width = width;
                params.height = height;
                clickView.setLayoutParams(params);

            }
        }
    }

    @Override
    public AdAssets getTrackingInfo() {
        // On the native path this is the asset object of the native data, or null when there is
        // none.
        if (dspAdType == 10) {
            return nativeAd == null ? null : nativeAd.ad;
        } else {
            return assets;
        }
    }

    @Override
    public void destroy() {
        try {
            // paused marks a finished teardown. Because it is set before the work starts, a
            // repeated or re-entrant call returns at once.
            if (paused) {
                return;
            }
            paused = true;
            if (splashView != null) {
                // Unhooking the listener and the ad reference stops the countdown view from
                // calling back into this ad after teardown.
                splashView.listener = null;
                splashView.callback = null;
            }
            splashView = null;
            if (advertiserPopup != null && advertiserPopup.isShowing()) {
                advertiserPopup.dismiss();
            }
            if (sessionManager != null) {
                sessionManager.endSession();
                sessionManager.removeObstructions();
                sessionManager = null;
            }
            if (interstitialHolder != null) {
                if (interstitialHolder.mediaView != null) {
                    interstitialHolder.mediaView.release();
                    interstitialHolder.mediaView.playbackListener = null;
                }
                if (interstitialHolder.sessionManager != null) {
                    interstitialHolder.sessionManager.endSession();
                    // Matches the render choice in createSplashView: a preloaded ad rendered a web
                    // view, which is released, and the other path registered obstructions, which
                    // are removed.
                    if (interstitialHolder.preload) {
                        interstitialHolder.sessionManager.releaseWebView(interstitialHolder.webContainer);
                    } else {
                        interstitialHolder.sessionManager.removeObstructions();
                    }
                    interstitialHolder.sessionManager = null;
                }
            }
            splashActivity = null;
            splashListener = null;
            super.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareAd() {
        super.prepareAd();
        // The proxy exists only on the native path; createSplashView and onBindViews pass it along
        // and do not create it.
        if (dspAdType == 10) {
            nativeProxy = new NativeImplProxy(this, nativeInfo, nativeAd);
        }
    }

    @Override
    public void loadAd() {
        // The listener holder is created only once. If no splash listener has been set yet,
        // setSplashAdListener wires it in later.
        if (this.listenerHolder == null) {
            this.listenerHolder = new SplashListenerImpl(this);
            setAdListener(this.splashListener);
        }
    }

    @Override
    public void recordClick() {
        super.recordClick();
        // Marking the layout as done stops any further scaling by applyClickArea.
        this.layoutDone = true;

        if (splashView != null) {
            if (splashView.callback != null) {
                Context context = splashView.getContext();
                int adIconSmall = DensityUtil.dpToPx(context, 20);

                SplashAdImpl splashAd = splashView.callback;
                View closeView = splashView.closeView;
                if (closeView != null) {
                    // When resizing was enabled, the close view goes back to a 20 dp square after
                    // the click.
                    if (splashAd.clickAreaEnabled) {
                        ViewGroup.LayoutParams params = closeView.getLayoutParams();
                        if (params != null) {
                            params.width = adIconSmall;
                            params.height = adIconSmall;
                            closeView.setLayoutParams(params);
                        }
                    }
                }
            }

            SplashAdImpl splashAd = splashView.callback;
            if (splashAd != null) {
                View skipClickView = splashView.skipClickView;
                int skipWidth = splashView.skipWidth;
                int skipHeight = splashView.skipHeight;

                if (skipClickView != null) {
                    // The skip click view returns to the width and height that the countdown view
                    // stored.
                    if (splashAd.clickAreaEnabled) {
                        ViewGroup.LayoutParams params = skipClickView.getLayoutParams();
                        if (params != null) {
                            params.width = skipWidth;
                            params.height = skipHeight;
                            skipClickView.setLayoutParams(params);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setSplashAdListener(CTSplashAdListener listener) {
        this.splashListener = listener;
        this.setAdListener(this.splashListener);
    }

    @Override
    public void showAd(Activity activity) {
        if (this.callback != null) {
            this.callback.reportShowStart();
        }
        if (AdUtils.isAdExpired(bid)) {
            PreloadManager.getInstance().preloadSupplemental(placementId, 30, tag, "showAd");
            reportError("ad is expired", "900");
            return;
        }

        // The first call registers the ad and starts the activity; later calls report "already
        // show ad". With an empty requestId nothing is registered, but the activity is still
        // started.
        if (loading.compareAndSet(false, true)) {
            if (!TextUtils.isEmpty(requestId)) {
                CTSplashActivity.pendingRequests.put(this.requestId, this);
            }

            Context context = AppInfo.getInstance().getContext();
            Intent intent = new Intent(context, CTSplashActivity.class);
            intent.putExtra("requestId", this.requestId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            reportError("already show ad", "900");
        }
    }

    /**
     * Returns null after reporting error 900 when the bid has expired or the layout could not be
     * built. Without a config the skip button is hidden, there is no auto close, the show time is
     * 5 seconds and the whole view is clickable. With a config, each flag is on only when it
     * equals 1.
     */
    public CountdownView createSplashView(CTSplashActivity splashActivity) {
        if (AdUtils.isAdExpired(bid)) {
            reportError("ad is expired", "900");
            return null;
        }

        boolean globalClick = true;
        boolean showSkip = false;
        int autoClose = 0;
        int showTime = 5;
        if (adConfInfo != null) {
            showSkip = adConfInfo.getSkp() == 1; //0不展示  1展示
            autoClose = adConfInfo.getAtc(); //是否自动关闭
            showTime = adConfInfo.getSdu();
            globalClick = adConfInfo.getGlc() == 1;
        }

        splashView = new CountdownAdView(this, splashActivity, listenerHolder, this);
        splashView.setAllowShowSkip(showSkip);
        splashView.setSkipTime(showTime);
        splashView.setAutoClose(autoClose == 1);

        // the ad tag only opens the advertiser info when the bid carries such a link
        CTPayloadInfo.SeatBid.Bid adBid = this.bid;
        // The ad tag gets the advertiser-info click handler only when the bid carries that link;
        // otherwise its extra layout stays as inflated.
        View.OnClickListener aboutListener = this::showAdvertiserPopup;
        CTAdTagView adTagView = splashView.adTagView;
        if (adTagView != null && adBid != null && adBid.getExt() != null
                && !TextUtils.isEmpty(adBid.getExt().getAboutAdvertiserLink())) {
            View aboutLayout = adTagView.moreLayout;
            if (aboutLayout != null) {
                aboutLayout.setVisibility(View.VISIBLE);
            }
            adTagView.moreIcon.setOnClickListener(aboutListener);
        }

        if (dspAdType == 10) {
            // Collects every view that is filled in, so that the same list serves as session
            // obstructions and as click views for the proxy.
            List<View> views = new ArrayList<>();
            AdEventTracker callback = this.callback;
            NativeAdInfo2 nativeInfo = this.nativeAd;

            CTMediaView adMedia = null;
            ViewGroup adView = null;
            LayoutInflater inflater = (LayoutInflater) splashActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Landscape and portrait use separate native layouts with the same view ids.
            int layout = landscape ? R.layout.ct_sdk_layout_native_splash_landscape_ad : R.layout.ct_sdk_layout_native_splash_ad;
            adView = (ViewGroup) inflater.inflate(layout, null);
            if (adView != null) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                views.add(adView);
                // title
                TextView adTitle = adView.findViewById(R.id.ct_sdk_native_title_tv);
                if (adTitle != null) {
                    if (nativeInfo != null && !TextUtils.isEmpty(nativeInfo.title)) {
                        adTitle.setText(nativeInfo.title);
                    }
                    views.add(adTitle);
                }
                // text
                TextView adText = adView.findViewById(R.id.ct_sdk_native_text_tv);
                if (adText != null) {
                    if (nativeInfo != null && !TextUtils.isEmpty(nativeInfo.subTitle)) {
                        adText.setText(nativeInfo.subTitle);
                    }
                    views.add(adText);
                }
                // cta button
                TextView adCta = adView.findViewById(R.id.ct_sdk_native_cta_btn);
                if (adCta != null) {
                    if (nativeInfo != null && !TextUtils.isEmpty(nativeInfo.callToAction)) {
                        adCta.setText(nativeInfo.callToAction);
                    }
                    views.add(adCta);
                }
                // icon
                ImageView adIcon = adView.findViewById(R.id.ct_sdk_native_img_iv);
                if (adIcon != null) {
                    if (nativeInfo != null && !TextUtils.isEmpty(nativeInfo.iconUrl)) {
                        ImageLoader3.getInstance().loadImage(callback, 2, nativeInfo.iconUrl, adIcon);
                    }
                    views.add(adIcon);
                }
                // img
                ImageView adImg = adView.findViewById(R.id.ct_sdk_native_main_img_iv);
                if (adImg != null) {
                    // When the native data carries assets, the static image is replaced in its
                    // parent by a CTMediaView using the same layout params, so that video can play
                    // there. If the image has no parent or no params, it is dropped from the list
                    // and nothing replaces it.
                    if (nativeInfo != null && nativeInfo.ad != null) {
                        ViewGroup.LayoutParams params = adImg.getLayoutParams();
                        ViewParent parent = adImg.getParent();
                        if (parent != null && params != null) {
                            ViewGroup group = (ViewGroup) parent;
                            group.removeView(adImg);

                            CTMediaView mediaView = new CTMediaView(splashActivity);
                            if (mediaView.getParent() != null) {
                                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                            }
                            group.addView(mediaView, params);

                            adMedia = mediaView;
                            views.add(mediaView);
                        }
                    } else {
                        // Without assets the image keeps its place and is loaded from imageUrl
                        // when one is given.
                        if (nativeInfo != null && !TextUtils.isEmpty(nativeInfo.imageUrl)) {
                            ImageLoader3.getInstance().loadImage(callback, 1, nativeInfo.imageUrl, adImg);
                        }
                        views.add(adImg);
                    }
                }
            }

            if (adView == null) {
                reportError("splashView is null", "900");
                return null;
            }
            AdAssets resource = null;
            VastProperties vastProperties = null;
            if (nativeInfo != null) {
                resource = nativeInfo.ad;
            }
            boolean hasVideo = false;
            // Each call creates a new session over the inflated view and the collected views. It
            // must be created and started before any loaded event is sent.
            sessionManager = new OmidAdSessionManager();
            sessionManager.nativeAdInfo = this.nativeInfo;
            if (resource != null) {
                // Video properties: skippable after 5 seconds, autoplay, standalone position.
                vastProperties = VastProperties.createVastPropertiesForSkippableMedia(5.0f, true, Position.STANDALONE);
                // Video events are used only when the assets carry a non-empty video path;
                // otherwise a plain loaded event is sent.
                hasVideo = !TextUtils.isEmpty(resource.getVideoPath());
                sessionManager.vastConfig = resource;
            }
            sessionManager.adView = adView;
            sessionManager.obstructionViews = views;

            sessionManager.createSession(1);
            sessionManager.startSession();


            if (hasVideo) {
                // vast
                mediaEvents = sessionManager.mediaEvents;
                // The media view reports playback through the session's media events, so it needs
                // them before playback starts.
                if (adMedia != null) {
                    adMedia.setMediaEvent(mediaEvents);
                }
                sessionManager.sendLoadedWithProperties(vastProperties);
            } else {
                sessionManager.sendLoaded();
            }

            if (nativeProxy != null) {
                nativeProxy.bindNativeView(adView, views, false);
            }

            // The view is detached from any earlier parent before being added to the countdown
            // view's container, because a view can have only one parent.
            ViewGroup oldParent = (ViewGroup) adView.getParent();
            if (oldParent != null) {
                oldParent.removeView(adView);
            }
            ViewGroup container = splashView.adContainer;
            if (container != null) {
                container.addView(adView);
            }
            // The countdown view is told about the added ad before the container is made visible.
            splashView.onAdViewAdded();
            View containerView = splashView.adContainer;
            if (containerView != null) {
                containerView.setVisibility(View.VISIBLE);
            }

            return splashView;

        } else {
            // The holder carries display settings, the tracker and the assets. With globalClick
            // the whole root is clickable; otherwise only the media view, main image and mute view
            // are.
            interstitialHolder = new InterstitialSplashHolder();
            InterstitialSplashHolder holder = interstitialHolder;
            holder.showTime = showTime;
            holder.globalClick = globalClick;
            holder.splashView = splashView;
            holder.ad = this;
            holder.bid = bid;
            holder.callback = callback;
            holder.assets = getTrackingInfo();
            holder.preload = this.preload;
            holder.mute = this.mute;
            LayoutInflater inflater = LayoutInflater.from(splashActivity);
            ViewGroup adView = (ViewGroup) inflater.inflate(R.layout.ct_sdk_layout_interstitial_splash, null);
            if (adView != null) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                holder.rootView = adView;
                if (holder.globalClick) {
                    holder.clickViews.add(adView);
                }
                holder.webContainer = adView.findViewById(R.id.ct_sdk_inter_splash_webview);
                holder.blurImageView = adView.findViewById(R.id.ct_sdk_inter_splash_blur_iv);
                holder.mediaView = adView.findViewById(R.id.ct_sdk_inter_splash_media_view);
                if (holder.mediaView != null) {
                    holder.clickViews.add(holder.mediaView);
                }
                holder.mainImageView = adView.findViewById(R.id.ct_sdk_inter_splash_main_img_iv);
                if (holder.mainImageView != null) {
                    holder.clickViews.add(holder.mainImageView);
                }
                holder.muteView = adView.findViewById(R.id.ct_sdk_inter_splash_mute_iv);
                if (holder.muteView != null) {
                    // The tag marks the mute view among the click views.
                    holder.muteView.setTag("ct_sdk_native_mute_tag");
                    holder.clickViews.add(holder.muteView);
                }
                try {
                    // A preloaded ad renders into the web view and the others render media. Any
                    // failure clears adView, so the error report below runs and null is returned.
                    if (holder.preload) {
                        holder.renderWeb();
                    } else {
                        holder.renderMedia(splashActivity);
                    }
                } catch (Throwable exception) {
                    exception.printStackTrace();
                    adView = null;
                }
            }
            if (adView == null) {
                reportError("splashView is null", "900");
                return null;
            }
            // The attach listener is added on this path only; on the native path, onBindViews adds
            // one to the bound container.
            adView.addOnAttachStateChangeListener(new ViewAttachListener(this, adView));

            ViewGroup oldParent = (ViewGroup) adView.getParent();
            if (oldParent != null) {
                oldParent.removeView(adView);
            }
            ViewGroup container = splashView.adContainer;
            if (container != null) {
                container.addView(adView);
            }
            splashView.onAdViewAdded();
            View containerView = splashView.adContainer;
            if (containerView != null) {
                containerView.setVisibility(View.VISIBLE);
            }

            return splashView;
        }


    }

    @Override
    public boolean isCovered(ViewGroup viewGroup) {
        return false;
    }

    @Override
    public void recordImpression(ViewGroup view) {
        super.recordImpression(view);
        impressionRecorded = true;
        if (sessionManager != null) {
            sessionManager.sendImpression();
        }
        if (interstitialHolder != null) {
            if (interstitialHolder.sessionManager != null) {
                interstitialHolder.sessionManager.sendImpression();
            }
            AdUtils.handlePageLoad(interstitialHolder.rootView, interstitialHolder.webView);
        }
    }

    @Override
    public void onBindViews(ViewGroup adContainer, List viewsToClick, boolean smart) {
        try {
            ArrayList<View> childViews = new ArrayList<>();
            AdUtils.collectChildViews(adContainer, childViews);
            childViews.add(adContainer); //将自身加入
            for (View child : childViews) {
                if (child instanceof CTMediaView) {
                    ((CTMediaView) child).setMute(mute);
                    ((CTMediaView) child).setAutoControl(true);
                    ((CTMediaView) child).prepare();
                    ((CTMediaView) child).bind(callback, nativeAd);
                    ((CTMediaView) child).setOnPlayerListener(nativeProxy);
                }
            }

            AdUtils.bindClickListeners(viewsToClick, childViews, nativeProxy);

        } catch (Exception ex) {
            Log.v("CTBaseAdImpl", "register view click exception:" + ex);
        }

        if (adContainer != null) {
            adContainer.addOnAttachStateChangeListener(new ViewAttachListener(this, adContainer));
        }
    }
}
