/*
 * Builds a banner ad inside a CTBannerView and keeps it refreshing. An adType of 10 inflates a
 * native layout and fills it from the loader's native data. Any other type renders the bid markup
 * in a web view. The constructor fixes the type, applyRequest resolves the size in dp, and
 * prepareAd builds, sizes and attaches the view. recordImpression and reportError both start the
 * refresh countdown. prepareAd sets the shared loading flag, and destroy only tears down once that
 * flag is set and paused is still false.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iab.omid.library.cartyio.adsession.media.Position;
import com.iab.omid.library.cartyio.adsession.media.VastProperties;

import io.carty.bidad.sdk.internal.adverts.ui.widgets.CTMediaView;
import io.carty.bidad.sdk.internal.network.api.bean.CTAdmNativeInfo;
import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.banner.CTBannerAdListener;
import io.carty.bidad.sdk.openapi.banner.CTBannerView;
import io.carty.bidad.sdk.openapi.interfaces.ICTBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner 广告实例
 */
public final class BannerAdImpl extends BaseAdImpl implements ICTBanner {

    /**
     * Posted runnable that destroy removes from the main handler, but only while a callback is
     * still set.
     */
    public final LoadTimeoutTask refreshTask = new LoadTimeoutTask(this);

    /**
     * When null, startRefresh only logs that refresh is unsupported. When its destroyed flag is
     * set, no new countdown starts.
     */
    public BannerRefreshController refreshController;

    public CTBannerView bannerView;
    public ViewGroup adContainer;

    /**
     * Set only on the non-native path. destroy asks the tracker to release the web view only when
     * this is non-null.
     */
    public BannerWebView2 webView;
    /**
     * Taken from the ad config, or 0 when there is none. Only 10 selects the native path.
     */
    public final int adType;

    // 广告类型专享
    public CTAdmNativeInfo nativeInfo;
    /**
     * Copied from the loader only for type 10. prepareAd reads its fields on that path without a
     * null check.
     */
    public NativeAdInfo2 nativeData;
    /**
     * Created in prepareAd and reused in onBindViews as both the player listener and the click
     * target.
     */
    public NativeImplProxy nativeBinder;

    public boolean loaded2;
    /**
     * Sizes in dp, resolved in applyRequest and converted to pixels in prepareAd.
     */
    public int width, height;
    public CTBannerAdListener adListener;
    /**
     * The context from AppInfo, used for inflation, the media view and dp-to-pixel conversion.
     */
    public final Context context;

    /**
     * adType 10 renders a native layout from the loader's native info. Any other type renders the adm
     * markup in a web view.
     */
    public BannerAdImpl(CTBannerView bannerView, BaseAdLoader loader, String requestId, CTAdRequest adRequest) {
        super(loader, requestId, adRequest);
        this.parentAd = this;
        this.bannerView = bannerView;
        context = AppInfo.getInstance().getContext();

        adType = adConfInfo == null ? 0 : adConfInfo.getDsp_ad_type();
        if (adType == 10) {
            nativeInfo = loader.nativeInfo;
            nativeData = loader.resource;
        }
    }

    @Override
    public final void applyRequest(CTAdRequest adRequest) {
        super.applyRequest(adRequest);
        if (adRequest != null) {
            width = adRequest.getWidth();
            height = adRequest.getHeight();
            String msg = "adRequest width:" + width + " height:" + height;
            if (SdkLogger.isEnabled()) {
                Log.i("CTBannerImpl", msg);
            }
            // Each dimension falls back separately: first the request, then the config, then
            // 320x50. A request of 0x0 with a config of w 300 and h 0 gives 300x50.
            if (width <= 0) {
                width = adConfInfo != null && adConfInfo.getW() > 0 ? adConfInfo.getW() : 320;
            }
            if (height <= 0) {
                height = adConfInfo != null && adConfInfo.getH() > 0 ? adConfInfo.getH() : 50;
            }
            String compatMsg = "compat width:" + width + " height:" + height;
            if (SdkLogger.isEnabled()) {
                Log.i("CTBannerImpl", compatMsg);
            }
        }
    }

    @Override
    public final void recordImpression(ViewGroup adView) {
        super.recordImpression(adView);
        if (callback != null) {
            // Ends the show report only after the base class has recorded the impression.
            callback.reportShowEnd(1, null);
        }
        if (stateTracker != null) {
            stateTracker.sendImpression();
        }
        // Runs before startRefresh, so the page-load handling happens before the next countdown is
        // scheduled.
        AdUtils.handlePageLoad(bannerView, webView);
        // 广告创建之后定时刷新
        startRefresh();
    }

    @Override
    public final void destroy() {
        try {
            // A repeat call, or a call before prepareAd has set loading, returns without doing
            // anything.
            if (paused || !loading.get()) {
                return;
            }
            // Set before any teardown, so a nested or later call returns at the check above.
            paused = true;

            if (stateTracker != null) {
                stateTracker.endSession();
                if (bannerView != null && webView != null) {
                    stateTracker.releaseWebView(bannerView);
                }
                stateTracker = null;
            }
            if (callback != null) {
                // The refresh task is only unscheduled when a callback exists. The pending show is
                // cancelled before the callback is dropped.
                AppExecutors.getInstance().mainHandler.removeCallbacks(refreshTask);
                cancelPendingShow();
                callback = null;
            }

            if (bannerView != null) {
                bannerView.removeAllViews();
                bannerView = null;
            }

            adListener = null;
            // Any Throwable during teardown is only printed, so a failure can skip the base
            // destroy.
            super.destroy();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public final void prepareAd() {
        super.prepareAd();

        if (callback != null) {
            callback.reportShowStart();
        }
        // This flag is what later lets destroy run.
        loading.set(true);
        CTMediaView videoView = null;
        if (adType == 10) {
            nativeBinder = new NativeImplProxy(this, nativeInfo, nativeData);
            List<View> clickViews = new ArrayList<View>();
            // The layout is chosen by exact size: 320x50, 320x100 or 300x250. Any other size, such
            // as 300x100, falls back to the 50 layout.
            ViewGroup adView =  (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    width == 320 && height == 50 ? R.layout.ct_sdk_layout_native_banner_50_ad
                            : width == 320 && height == 100 ? R.layout.ct_sdk_layout_native_banner_100_ad
                                    : width == 300 && height == 250 ? R.layout.ct_sdk_layout_native_banner_250_ad
                                            : R.layout.ct_sdk_layout_native_banner_50_ad, null);
            if (adView == null) {
                adView = null;
            } else {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // The root is always clickable. Each text view found is added even when its text
                // stays the layout default.
                clickViews.add(adView);

                TextView title = (TextView) adView.findViewById(R.id.ct_sdk_native_title_tv);
                if (title != null) {
                    // Text is set only when non-empty, so a missing field keeps the layout's own
                    // text.
                    if (!TextUtils.isEmpty(nativeData.title)) {
                        title.setText(nativeData.title);
                    }
                    clickViews.add(title);
                }
                TextView desc = (TextView) adView.findViewById(R.id.ct_sdk_native_text_tv);
                if (desc != null) {
                    if (!TextUtils.isEmpty(nativeData.subTitle)) {
                        desc.setText(nativeData.subTitle);
                    }
                    clickViews.add(desc);
                }
                TextView cta = (TextView) adView.findViewById(R.id.ct_sdk_native_cta_btn);
                if (cta != null) {
                    if (!TextUtils.isEmpty(nativeData.callToAction)) {
                        cta.setText(nativeData.callToAction);
                    }
                    clickViews.add(cta);
                }
                ImageView icon = (ImageView) adView.findViewById(R.id.ct_sdk_native_img_iv);
                // The icon is loaded and made clickable only when its URL is non-empty.
                if (icon != null && !TextUtils.isEmpty(nativeData.iconUrl)) {
                    ImageLoader3.getInstance().loadImage(callback, 2, nativeData.iconUrl, icon);
                    clickViews.add(icon);
                }
                // 300x250
                if (width == 300 && height == 250) {
                    ImageView imageView = (ImageView) adView.findViewById(R.id.ct_sdk_native_main_img_iv);
                    if (imageView != null) {
                        // With ad assets, a CTMediaView takes the image view's place under the
                        // same parent and layout params. Otherwise the image URL is loaded into
                        // the slot.
                        if (nativeData.ad != null) {
                            videoView = new CTMediaView(context);
                            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                            ViewParent parent = imageView.getParent();
                            // Without a parent or layout params, the media view is created but
                            // never attached or made clickable. It is still non-null for the
                            // session setup below.
                            if (parent != null && lp != null) {
                                ViewGroup parentView = (ViewGroup) parent;
                                parentView.removeView(imageView);
                                if (videoView.getParent() != null) {
                                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                                }
                                parentView.addView(videoView, lp);
                                clickViews.add(videoView);
                            }
                        } else {
                            if (!TextUtils.isEmpty(nativeData.imageUrl)) {
                                ImageLoader3.getInstance().loadImage(callback, 1, nativeData.imageUrl, imageView);
                            }
                            clickViews.add(imageView);
                        }
                    }
                }
            }
            this.adContainer = adView;
            if (nativeBinder != null) {
                nativeBinder.bindNativeView(adView, clickViews, true);
            }
            // The measurement session is built only once per instance, even if prepareAd runs
            // again.
            if (stateTracker == null) {
                stateTracker = new OmidAdSessionManager();
                stateTracker.nativeAdInfo = nativeInfo;
                boolean hasCompanion = false;
                // Video properties are sent only when a media view exists and the assets carry a
                // non-empty media URL.
                if (videoView != null && nativeData != null && nativeData.ad != null) {
                    hasCompanion = !TextUtils.isEmpty(nativeData.ad.getMediaUrl());
                    stateTracker.vastConfig = nativeData.ad;
                }
                stateTracker.adView = adView;
                // The click views are registered with the tracker as obstructions.
                stateTracker.obstructionViews = clickViews;
                // The session is created and started before any loaded event is sent.
                stateTracker.createSession(1);
                stateTracker.startSession();
                if (hasCompanion) {
                    videoView.setMediaEvent(stateTracker.mediaEvents);
                    // Declares non-skippable media with autoplay on and a standalone position.
                    VastProperties props = VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE);
                    stateTracker.sendLoadedWithProperties(props);
                } else {
                    stateTracker.sendLoaded();
                }
            }
        } else {
            // Markup containing "mraid.js" gets MraidBannerView. A null bid, or any other markup,
            // gets BannerWebView.
            if (bid != null &&  bid.getAdm().contains("mraid.js")) {
                String msg = "adm:" + bid.getAdm();
                if (SdkLogger.isEnabled()) {
                    Log.v("CTBannerImpl", msg);
                }
                webView = new MraidBannerView(context);
            } else {
                webView = new BannerWebView(context);
            }
            adContainer = webView;
            // An expired bid still gets its view attached below, but no load listener is set.
            if (AdUtils.isAdExpired(bid)) {
                if (SdkLogger.isEnabled()) {
                    Log.i("CTBannerImpl", "ad expired do not prepareBannerView");
                }
            } else {
                if (webView != null) {
                    webView.setLoadListener(new BannerEventListener(this));
                } else {
                    super.reportError("banner webview is null", "900");
                    startRefresh();
                }
            }
        }
        View adView = adContainer;
        if (adView != null) {
            // The attach listener is added on both paths before the view joins the banner.
            adView.addOnAttachStateChangeListener(new AttachStateListener(this));
            View view = adContainer;
            if (bannerView != null) {
                // 根据 banner 的尺寸设置容器的尺寸
                int adWidth = DensityUtil.dpToPx(context, width);
                int adHeight = DensityUtil.dpToPx(context, height);

                // When preloading, the ad width is set to the parent's width. The height becomes
                // the parent's height if known, or else is scaled by the same ratio. For example,
                // 960x150 px in a parent 1080 wide with height 0 gives scale 0.889 and a height of
                // 168.
                if (preload) {
                    try {
                        ViewParent bannerParent = bannerView.getParent();
                        if (bannerParent instanceof ViewGroup) {
                            int parentWidth = ((ViewGroup) bannerParent).getWidth();
                            int parentHeight = ((ViewGroup) bannerParent).getHeight();
                            String msg = "parent width:" + parentWidth + " parent height:" + parentHeight;
                            if (SdkLogger.isEnabled()) {
                                Log.i("CTBannerImpl", msg);
                            }
                            float scale = 0;
                            if (parentWidth > 0) {
                                scale = 1.0f * adWidth / parentWidth;
                                adWidth = parentWidth;
                            }
                            // reset height
                            if (parentHeight > 0) {
                                adHeight = parentHeight;
                            } else if (scale > 0) {
                                adHeight = (int) (adHeight / scale);
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                String msg = "addViewToBanner width:" + adWidth + " height:" + adHeight;
                if (SdkLogger.isEnabled()) {
                    Log.i("CTBannerImpl", msg);
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight);
                params.gravity = Gravity.CENTER;

                // The container is detached from any earlier parent, because a view can have only
                // one parent.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                bannerView.addView(view, params);
                // Adds a 15dp square privacy icon, placed with 3dp top and left margins.
                int iconWH = DensityUtil.dpToPx(context, 15);
                View captionView = AdUtils.addPrivacyIcon(bannerView, iconWH, iconWH);
                if (captionView != null && captionView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams captionParams = (ViewGroup.MarginLayoutParams) captionView.getLayoutParams();
                    int margin = DensityUtil.dpToPx(context, 3);
                    captionParams.topMargin = margin;
                    captionParams.leftMargin = margin;
                    captionView.setLayoutParams(captionParams);
                }

                // 添加广告标识
                int corner = height == 250 && adType == 10 ? 1 : 4;
                CTBannerView container = bannerView;
                View panelView;
                if (container != null && container.getContext() != null) {
                    try {
                        Context viewContext = container.getContext();
                        ImageView adIcon = new ImageView(viewContext);
                        adIcon.setImageResource(R.drawable.ct_sdk_ic_ad);
                        adIcon.setTag("ct_sdk_native_ad_tag");
                        container.addView(adIcon, LayoutParamsFactory.createLayoutParams(container, -2, -2, corner));
                        panelView = adIcon;
                    } catch (Throwable t) {
                        t.printStackTrace();
                        panelView = null;
                    }
                } else {
                    panelView = null;
                }
                if (panelView != null && panelView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams panelViewParams = (ViewGroup.MarginLayoutParams) panelView.getLayoutParams();
                    // The badge gets 1dp top, left and right margins.
                    int margin = DensityUtil.dpToPx(context, 1);
                    panelViewParams.topMargin = margin;
                    panelViewParams.leftMargin = margin;
                    panelViewParams.rightMargin = margin;
                    panelView.setLayoutParams(panelViewParams);
                }
            }
        }
    }

    @Override
    public final void loadAd() {
        // Only the first call creates the close-action holder and re-applies the stored listener.
        // Later calls do nothing.
        if (this.listenerHolder == null) {
            this.listenerHolder = new BannerCloseAction(this);
            this.setAdListener(adListener);
        }
    }

    public final void startRefresh() {
        if (refreshController != null) {
            // The config interval is in seconds, so 30 becomes 30000 ms. Without a config the
            // default is 10000 ms.
            long refreshInterval = adConfInfo == null ?
                    10000L :
                    adConfInfo.getRefresh_interval() * 1000l;
            String msg = "banner refresh interval:" + refreshInterval;
            if (SdkLogger.isEnabled()) {
                Log.i("CTBannerImpl", msg);
            }
            BannerRefreshController controller = refreshController;
            // A live controller has its refreshPending flag cleared and gets a new timer, which is
            // started and stored. A destroyed controller only logs.
            if (!controller.destroyed.get()) {
                controller.refreshPending = false;
                String countdownMsg = "startRefreshCountdown interval:" + refreshInterval;
                if (SdkLogger.isEnabled()) {
                    Log.i("CTBannerRefreshController", countdownMsg);
                }
                (controller.refreshTimer = new BannerRefreshTimer(controller, refreshInterval)).start();
                return;
            }
            if (SdkLogger.isEnabled()) {
                Log.i("CTBannerRefreshController", "refreshLoadFailed destroyed return");
            }
        } else {
            if (SdkLogger.isEnabled()) {
                Log.i("CTBannerImpl", "not support banner refresh");
            }
        }
    }

    @Override
    public final void setBannerAdListener(CTBannerAdListener adListener) {
        // Stored so that loadAd can re-apply it once the holder exists.
        this.adListener = adListener;
        this.setAdListener(adListener);
    }

    @Override
    public final int getType() {
        return 40;
    }

    @Override
    public final AdAssets getTrackingInfo() {
        // Tracking assets come from the native data, so web-view ads return null.
        return nativeData != null ? nativeData.ad : null;
    }

    @Override
    public final void onBindViews(ViewGroup container, List views, boolean isCustomLayoutId) {
        try {
            ArrayList<View> collectedViews = new ArrayList<View>();
            CTMediaView mediaView = null;
            // 收集容器及其所有子 view，找出其中的 mediaview
            AdUtils.collectChildViews(container, collectedViews);
            collectedViews.add(container);
            // The container is added after its children. Only the first CTMediaView found is
            // bound, muted per the mute flag and started, because the loop then breaks.
            for (View view : collectedViews) {
                if (view instanceof CTMediaView) {
                    mediaView = (CTMediaView)view;
                    // 更新mediaView的内容
                    mediaView.bind(callback, nativeData);
                    // 设置静音
                    mediaView.setMute(mute);
                    // 设置自动播放控制
                    mediaView.setAutoControl(true);
                    // 开始播放
                    mediaView.start();

                    mediaView.setOnPlayerListener(nativeBinder);
                    break;
                }
            }

            // banner view 以及其子view
            // 注册点击事件
            AdUtils.bindClickListeners(views, collectedViews, nativeBinder);
        } catch (Exception e) {
            // Any exception during binding is only logged.
            Log.v("CTBannerImpl", "register view click exception:" + e);
        }
    }

    @Override
    public final void reportError(String errMsg, String errCode) {
        super.reportError(errMsg, errCode);
        // 刷新里面有广告实例销毁检查
        startRefresh();
    }
}
