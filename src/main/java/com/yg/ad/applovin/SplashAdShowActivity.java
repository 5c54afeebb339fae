/*
 * Runs the splash screen, which leaves through NativeBridge.finishSplash only once two independent
 * tracks are both done: the ad track (adFinished) and the delay track (delayDone). The delay track
 * is either a fade-in, a pause and a fade-out of the splash view, or, when the engine type
 * contains "unity", a remote config load whose callback ends the delay. The ad track loads a MAX
 * app open ad if a splash_pos_id config exists and shows it as soon as it loads. The track ends
 * when the ad is hidden, fails to load or display, or no load callback arrives within 7000 ms.
 * Each step reports SPLASH events and tracks SPLASH_STEP or ad events through NativeBridge.
 */
package com.yg.ad.applovin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.yg.common.SplashCallback;
import com.yg.configs.AdConfigs;
import com.yg.configs.AdEvent;
import com.yg.configs.AdExtras;
import com.yg.configs.AdType;
import com.yg.jni.NativeBridge;

import util.ui.system.SystemUiHelper;

import org.json.JSONObject;

public class SplashAdShowActivity extends Activity implements MaxAdListener {
  private MaxAppOpenAd appOpenAd;
  public String applovinTag = "ApplovinAd";
  private Activity hostActivity;
  private AppOpenManager appOpenManager = null;
  String splashPosId = "";
  Handler timeoutHandler = new Handler();
  /**
   * Set by the ad track: at once when no splash_pos_id config exists, otherwise by the timeout,
   * load failure, display failure or hiding of the ad.
   */
  boolean adFinished = false;
  /**
   * Set by the delay track: at the start of the fade-out, or in the remote config callback for the
   * unity engine.
   */
  boolean delayDone = false;
  View splashView;
  String splashTag = "SplashAd";
  
  private void fadeIn(final View splashView) {
    splashView.animate()
            .alpha(1f)
            .setDuration(2000)
            .setListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The fade-out starts 500 ms after the 2000 ms fade-in ends.
                fadeOutHandler.sendEmptyMessageDelayed(0, 500);
              }
            });
  }
  
  /**
   * Created with the activity, so it delivers the delayed fade-out message on the thread that
   * built the activity.
   */
  Handler fadeOutHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      fadeOut(splashView);
    }
  };
  
  private void fadeOut(@Nullable final View splashView) {
    if (splashView != null) {
      splashView.animate()
              .alpha(0f)
              .setDuration(1500)
              .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  super.onAnimationEnd(animation);
                }
              });
    }
    // delayDone is set when the 1500 ms fade-out starts, not when it ends, so the delay track ends
    // about 2000 + 500 = 2500 ms after the fade-in starts.
    delayDone = true;
    tryFinish();
    NativeBridge.trackEvent(AdConfigs.SPLASH_STEP);
  }
  
  // Leaves the splash only once both the ad flow and the splash delay are done.
  private void tryFinish() {
    // Both tracks call this when they end, so whichever finishes second triggers finishSplash.
    if (adFinished && delayDone) {
      NativeBridge.finishSplash(hostActivity);
    }
  }
  
  private void showSplashView() {
    splashView = findViewById(R.id.m);
    // Alpha is set to 0 before the view is made visible, so the view fades in instead of flashing
    // at full opacity.
    splashView.setAlpha(0f);
    splashView.setVisibility(View.VISIBLE);
    fadeIn(splashView);
  }
  
  private void loadRemoteConfigThenFinish() {
    // The callback's JSON result is not read; its arrival alone ends the delay track.
    NativeBridge.loadRemoteConfig(SplashAdShowActivity.this, 3L, new SplashCallback() {
      @Override
      public void onResult(JSONObject json) {
        delayDone = true;
        tryFinish();
        NativeBridge.trackEvent(AdConfigs.SPLASH_STEP);
      }
    });
    
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hostActivity = this;
    NativeBridge.trackEvent(AdConfigs.SPLASH_STEP);
    // The engine type is lowercased before the check, so "Unity" and "UNITY" also match. In that
    // case no layout is set and no splash view is animated.
    if (NativeBridge.getAppConfig().engineType.toLowerCase().contains("unity")) {
      loadRemoteConfigThenFinish();
    } else {
      setContentView(R.layout.g);
      ViewGroup showLayout = (ViewGroup) findViewById(R.id.l);
      ViewGroup rootView = (ViewGroup) showLayout.getParent();
      rootView.setBackgroundColor(Color.WHITE);
      showSplashView();
    }
    SystemUiHelper.hideNavbar(hostActivity);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 28
      // 让应用主体内容占用刘海屏的空间
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      getWindow().setAttributes(lp);
    }
    
    // Without a splash_pos_id config, no ad object is created and the ad track is done at once.
    // The finish then comes from the delay track's own tryFinish call.
    if (NativeBridge.hasConfig("splash_pos_id")) {
      splashPosId = NativeBridge.getConfig("splash_pos_id");
      appOpenAd = new MaxAppOpenAd(splashPosId, this);
      appOpenAd.setListener(this);
      appOpenAd.loadAd();
      // If no load callback arrives within 7000 ms, the ad track counts as done. onAdLoaded and
      // onAdLoadFailed cancel this timer.
      timeoutHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          Log.d(splashTag, "Timeout to splash ad：");
          adFinished = true;
          tryFinish();
        }
      }, 7000);
    } else {
      adFinished = true;
    }
  }
  
  @Override
  protected void onDestroy() {
    Log.d(splashTag, "onDestroy:");
    // appOpenAd exists only when a splash_pos_id config was found in onCreate.
    if (appOpenAd != null) {
      appOpenAd.destroy();
    }
    super.onDestroy();
  }
  
  
  @Override
  public void onAdLoaded(MaxAd ad) {
    Log.d(splashTag, "onAdLoaded：" + ad.toString());
    NativeBridge.reportAdEvent(AdType.SPLASH, AdEvent.REQUEST_SUCCESS, new AdExtras(splashPosId));
    NativeBridge.trackEvent(AdConfigs.AD_REQUEST_SUCCESS);
    // Only the timeout runnable is ever posted to timeoutHandler, so clearing all of its callbacks
    // cancels just that timer.
    timeoutHandler.removeCallbacksAndMessages(null);
    // The ad is shown as soon as it loads; the ad track stays open until onAdHidden or
    // onAdDisplayFailed.
    appOpenAd.showAd();
  }
  
  @Override
  public void onAdDisplayed(MaxAd ad) {
    Log.d(splashTag, "onAdDisplayed:" + ad.toString());
    NativeBridge.reportAdEvent(AdType.SPLASH, AdEvent.SHOW_SUCCESS, new AdExtras(splashPosId));
    NativeBridge.trackEvent(AdConfigs.AD_SHOW_SUCCESS);
  }
  
  @Override
  public void onAdHidden(MaxAd ad) {
    Log.d(splashTag, "onAdHidden:");
    // Closing the ad ends the ad track, so the splash leaves now if the delay track is already
    // done.
    adFinished = true;
    tryFinish();
    appOpenAd.loadAd();
  }
  
  @Override
  public void onAdClicked(MaxAd ad) {
    Log.d(splashTag, "onAdClicked:");
    NativeBridge.reportAdEvent(AdType.SPLASH, AdEvent.CLICK, new AdExtras(splashPosId));
    NativeBridge.trackEvent(AdConfigs.AD_CLICK);
  }
  
  @Override
  public void onAdLoadFailed(String adUnitId, MaxError error) {
    Log.d(splashTag, "onAdLoadFailed:" + error.getMessage());
    NativeBridge.reportAdEvent(AdType.SPLASH, AdEvent.REQUEST_FAIL, new AdExtras(splashPosId));
    NativeBridge.trackEvent(AdConfigs.AD_REQUEST_FAIL);
    timeoutHandler.removeCallbacksAndMessages(null);
    adFinished = true;
    tryFinish();
  }
  
  @Override
  public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    Log.d(splashTag, "onAdDisplayFailed:" + error.toString());
    NativeBridge.reportAdEvent(AdType.SPLASH, AdEvent.SHOW_FAIL, new AdExtras(splashPosId));
    NativeBridge.trackEvent(AdConfigs.AD_SHOW_FAIL);
    appOpenAd.loadAd();
    // A failed show still ends the ad track, so the splash does not wait on an ad that will not
    // appear.
    adFinished = true;
    tryFinish();
  }
}
