/*
 * Turns loaded native ad data into bound views, media playback and OMID impression tracking. The
 * loader builds it and calls prepareAd to create the proxy. The app then binds its own layout with
 * registerViewForInteraction, or calls getNativeAdView to build an express layout that registers
 * itself the same way. Binding walks the view tree, attaches the media view, the ad-choices icon
 * and the click targets, and opens the session whose tracker later sends the impression.
 */
package io.carty.bidad.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iab.omid.library.cartyio.adsession.media.Position;
import com.iab.omid.library.cartyio.adsession.media.VastProperties;

import io.carty.bidad.sdk.internal.adverts.ui.widgets.CTMediaView;
import io.carty.bidad.sdk.internal.network.api.bean.CTAdConfInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTAdmNativeInfo;
import io.carty.bidad.sdk.internal.network.api.bean.CTPayloadInfo;
import io.carty.bidad.sdk.openapi.CTAdRequest;
import io.carty.bidad.sdk.openapi.interfaces.ICTNative;
import io.carty.bidad.sdk.openapi.nativead.CTNativeAdListener;

import java.util.ArrayList;
import java.util.List;

public final class NativeAdImpl extends BaseAdImpl implements ICTNative {

  public final CTAdmNativeInfo admNativeInfo;
  public final NativeAdInfo2 adData;
  public ViewGroup expressView;
  public CTMediaView mediaView;
  public CTNativeAdListener nativeAdListener;

  /**
   * Size in pixels, computed on first use; -1 means it has not been computed yet.
   */
  public int visibleCheckSize = -1;

  public NativeImplProxy nativeImplProxy;

  public NativeAdImpl(NativeAdLoader loader, String requestId, CTAdRequest request) {
    super(loader, requestId, request);
    // parentAd points at this instance, which the loader reports as the ICTNative result.
    this.parentAd = this;
    this.admNativeInfo = loader.nativeInfo;
    this.adData = loader.resource;
    if (baseAd != null) {
      baseAd.setNativeInfo(adData);
    }
  }

  public static void onPrivacyClick(View v) {
    Context context = v.getContext();
    JumpActions.openHtmlActivity(context, PrivacyUrlHolder.getPrivacyUrl(), "", "", null);
  }

  @Override
  public int getType() {
    return 10;
  }

  @Override
  public AdAssets getTrackingInfo() {
    return this.adData == null ? null : this.adData.ad;
  }

  @Override
  public void registerViewForInteraction(ViewGroup viewGroup, List<View> clickViews, CTNativeAdListener listener) {
    // Sets the loading flag that destroy requires before it tears anything down.
    loading.set(true);
    this.nativeAdListener = listener;
    setAdListener(listener);
    if (callback != null) {
      callback.reportShowStart();
    }

    // The proxy exists only after prepareAd, so binding is skipped if that step has not run.
    if (nativeImplProxy != null) {
      nativeImplProxy.bindNativeView(viewGroup, clickViews, true);
    }

    // An expired bid is still shown, but a replacement of type 10 is preloaded for the placement.
    if (AdUtils.isAdExpired(bid)) {
      PreloadManager.getInstance()
              .preloadSupplemental(placementId, 10, tag, "showAd");
    }
  }

  public int getVisibleCheckSize() {
    // One fifth of the shorter screen side: 1080 by 2340 pixels gives 216. Without a context it
    // becomes 0 and stays cached, since it is no longer -1.
    if (visibleCheckSize == -1) {
      Context ctx = AppInfo.getInstance().getContext();
      long width = ctx == null ? 0 : ctx.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
      long height = ctx == null ? 0 : ctx.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
      visibleCheckSize = (int) (Math.min(width, height) * 1.0f / 5);
      String msg = "mVisibleCheckSize:" + visibleCheckSize;
      if (SdkLogger.isDebug()) {
        Log.d("CTBaseAdImpl", msg);
      }
    }
    return visibleCheckSize;
  }

  @Override
  public void onBindViews(ViewGroup viewGroup, List<View> clickViews, boolean checkShow) {
    Context context = viewGroup.getContext();
    CTPayloadInfo.SeatBid.Bid.Ext ext = bid.getExt();
    boolean hasAdvertiserLink = ext != null && !TextUtils.isEmpty(bid.getExt().getAboutAdvertiserLink());
    Resources resources = context.getResources();
    String packageName = context.getPackageName();

    try {
      ArrayList<View> childrenViews = new ArrayList<>();
      // Every descendant is searched, so the media view and the ad-choices icon may sit anywhere
      // in the app's layout.
      AdUtils.collectChildViews(viewGroup, childrenViews);
      for (View view : childrenViews) {
        // Identity match: only this ad's own media view is bound and given the proxy as its player
        // listener.
        if (view == this.mediaView) {
          if (this.nativeImplProxy != null) {
            this.nativeImplProxy.mediaView = this.mediaView;
          }
          this.mediaView.bind(callback, adData);
          this.mediaView.setOnPlayerListener(this.nativeImplProxy);
        }
        if (view instanceof ImageView) {
          // The id is looked up by name in the host package; 0 means the id does not exist, so no
          // icon is changed.
          int adChoicesId = resources.getIdentifier("ct_sdk_native_ad_choice", "id", packageName);
          if (adChoicesId > 0 && view.getId() == adChoicesId) {
            ImageView ivAdChoice = (ImageView) view;
            if (hasAdvertiserLink) {
              ivAdChoice.setImageResource(R.drawable.ct_sdk_ic_more);
              ivAdChoice.setOnClickListener(this::showAdvertiserPopup);
            } else if (checkShow) {
              ivAdChoice.setTag("ct_sdk_native_privacy_tag");
              ivAdChoice.setImageResource(R.drawable.ct_sdk_ic_privacy);
              ivAdChoice.setOnClickListener(NativeAdImpl::onPrivacyClick);
            }

          }
        }
      }
      // All collected children are passed to the session as obstruction views.
      startMediaSession(viewGroup, childrenViews);
      AdUtils.bindClickListeners(clickViews, childrenViews, this.nativeImplProxy);
      if (mediaView != null && mediaView.playable) {
        mediaView.setMute(mute);
        mediaView.setAutoControl(true);
        mediaView.start();
      }
    } catch (Exception e) {
      // Binding errors are logged and swallowed, so the exposure handling below still runs.
      Log.v("CTBaseAdImpl", "register view click exception:" + e);
    }
    // impression
    handleExposure(viewGroup);
  }

  @Override
  public void recordImpression(ViewGroup viewGroup) {
    // After the base handling, reports the show end with result 1 and sends the OMID impression;
    // the tracker stays null until startMediaSession has run.
    super.recordImpression(viewGroup);
    if (callback != null) {
      callback.reportShowEnd(1, null);
    }
    if (stateTracker != null) {
      stateTracker.sendImpression();
    }
  }

  @Override
  public void prepareAd() {
    super.prepareAd();
    // The proxy is created after base preparation and wraps this ad with its native info and ad
    // data.
    this.nativeImplProxy = new NativeImplProxy(this, admNativeInfo, this.adData);
  }

  @Override
  public void loadAd() {
    // Only the first call creates the listener holder and re-attaches the stored native listener.
    if (listenerHolder == null) {
      listenerHolder = new AdEventListener2();
      setAdListener(nativeAdListener);
    }
  }

  public void startMediaSession(ViewGroup viewGroup, ArrayList<View> childrenViews) {
    if (viewGroup == null) {
      return;
    }
    // Each bind creates a new tracker and session, replacing any earlier one.
    stateTracker = new OmidAdSessionManager();
    stateTracker.nativeAdInfo = this.admNativeInfo;
    if (adData != null && adData.ad != null) {
      stateTracker.vastConfig = adData.ad;
    }
    stateTracker.adView = viewGroup;
    stateTracker.obstructionViews = childrenViews;
    stateTracker.createSession(1);
    stateTracker.startSession();

    // Without a media URL, a plain loaded event is sent; video ads wire the media view to the
    // session's media events and report non-skippable, standalone properties.
    if (adData.ad == null || TextUtils.isEmpty(adData.ad.getMediaUrl())) {
      stateTracker.sendLoaded();
    } else {
      if (mediaView != null) {
        mediaView.setMediaEvent(stateTracker.mediaEvents);
      }
      VastProperties vastProperties = VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE);
      stateTracker.sendLoadedWithProperties(vastProperties);
    }
  }

  @Override
  public View getMediaView(Context context) {
    if (mediaView == null) {
      this.mediaView = new CTMediaView(context);
      this.mediaView.bind(callback, adData);
    }
    // 外围层根据情况自行调用 setup() 方法以开启显示画面
    return mediaView;
  }

  @Override
  public View getNativeAdView(Context context, CTNativeAdListener listener) {
    CTAdConfInfo confInfo = this.adConfInfo;
    // Only rendering type 2 gets the express layout; any other config, or none, yields null.
    if (confInfo == null || confInfo.getRendering_type() != 2) {
      Log.i("CartySDK", "not support express ad");
      return null;
    }
    // The view is built once; later calls return the same view.
    if (this.expressView != null) {
      return this.expressView;
    }
    ArrayList<View> clickViews = new ArrayList<>();
    // Drops any media view from getMediaView so that the one inside the inflated layout replaces
    // it.
    this.mediaView = null;
    if (adData != null) {
      View viewRoot = LayoutInflater.from(context).inflate(R.layout.ct_sdk_layout_native_express, null, false);
      if (viewRoot instanceof ViewGroup) {
        expressView = (ViewGroup) viewRoot;
        ViewGroup rootLayout = expressView.findViewById(R.id.ct_sdk_native_root_ll);
        TextView titleTv = expressView.findViewById(R.id.ct_sdk_native_title_tv);
        TextView subTitleTv = expressView.findViewById(R.id.ct_sdk_native_sub_title_tv);
        ImageView iconIv = expressView.findViewById(R.id.ct_sdk_native_icon_iv);
        Button ctaBtn = expressView.findViewById(R.id.ct_sdk_native_cta_btn);
        this.mediaView = expressView.findViewById(R.id.ct_sdk_native_media_view);
        if (rootLayout != null) {
          clickViews.add(rootLayout);
        }
        if (titleTv != null) {
          titleTv.setText(adData.title);
          clickViews.add(titleTv);
        }
        if (subTitleTv != null) {
          subTitleTv.setText(adData.subTitle);
          clickViews.add(subTitleTv);
        }
        if (iconIv != null) {
          ImageLoader3.getInstance().loadImage(callback, 2, adData.iconUrl, iconIv);
          clickViews.add(iconIv);
        }
        if (ctaBtn != null) {
          ctaBtn.setText(adData.callToAction);
          clickViews.add(ctaBtn);
        }
        if (mediaView != null) {
          clickViews.add(mediaView);
        }
      }
    }
    if (mediaView != null) {
      mediaView.bind(callback, adData);
    }
    // Registers the built view like an app-supplied one, which sets the loading flag that destroy
    // checks.
    registerViewForInteraction(expressView, clickViews, listener);
    return expressView;
  }

  @Override
  public void destroy() {
    try {
      // Runs at most once, and only after registration: paused is set first, so repeat calls skip
      // the teardown.
      if (!paused && loading.get()) {
        paused = true;
        if (stateTracker != null) {
          stateTracker.endSession();
          stateTracker.removeObstructions();
          stateTracker = null;
        }
        if (mediaView != null) {
          mediaView.release();
          mediaView.playbackListener = null;
        }

        if (advertiserPopup != null && advertiserPopup.isShowing()) {
          advertiserPopup.dismiss();
        }

        this.nativeAdListener = null;
        super.destroy();
      }
    } catch (Throwable throwable) {
      // Any teardown failure is printed and swallowed, so destroy does not throw.
      throwable.printStackTrace();
    }
  }

  @Override
  public int measureWidth() {
    return getVisibleCheckSize();
  }

  @Override
  public int measureHeight() {
    return getVisibleCheckSize();
  }
}
