/*
 * Runs the splash screen. onCreate records an event, makes sure SDK config is present, and then
 * either hands the screen to the SDK's splash ad or shows a logo that fades in and out. Two flags
 * gate navigation. adIsFinish is set at the end of onCreate. animationIsFinish is set when the
 * logo fade-out starts or when the splash ad callback fires. jumpToMain starts the next screen
 * only when both are true. The activity also hides the navigation bar and, from Android 9, lets
 * content draw into short-edge display cutouts.
 */
package com.yg.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.yg.common.SplashCallback;
import com.yg.common.StringUtils;
import com.yg.configs.SdkConfig;

import org.json.JSONObject;

import app.text.AdMessages;
import app.text.TextSlots;
import res.LayoutIds;
import res.ViewIds;
import sdk.manager.SdkManager;
import util.ui.system.SystemUiHelper;

@Keep
public class SplashAdShowActivity extends Activity {
    private static final String TAG = "SplashAdShowActivity";
    private Activity _app;
    View logoView;

    boolean adIsFinish = false;
    boolean animationIsFinish = false;

    /**
     * Receives the message posted 500 ms after the fade-in ends and starts the fade-out.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            fadeOut(logoView);
        }
    };

    // 在您的Activity中添加淡入动画
    private void fadeIn(View v) {
        // The listener's end callback schedules the fade-out, so the logo shows for about 2.5 s
        // before fading.
        v.animate()
                .alpha(1f)
                .setDuration(2000) // 动画时长2秒
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                });
    }

    private void fadeOut(View v) {
        if (v != null) {
            // The fade only changes how the logo looks. The flag, navigation and event below run
            // at once, not when the fade ends, so the next screen can start while the logo is
            // still fading.
            v.animate()
                    .alpha(0f)
                    .setDuration(1500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
        }
        animationIsFinish = true;
        jumpToMain();
        SdkManager.trackAdEvent(AdMessages.splashEvent);
    }
    private void jumpToMain(){
        // Navigation happens only from a call made after both flags are true; nothing re-invokes
        // this method on its own.
        if (adIsFinish && animationIsFinish) {
            SdkManager.startSplashActivity(_app);
        }
    }

    private void showNormalAni() {
        logoView = findViewById(ViewIds.splashLogo);
        // Alpha starts at 0 so the fade-in animates 0 to 1.
        logoView.setAlpha(0f);
        logoView.setVisibility(View.VISIBLE);
        fadeIn(logoView);
    }
    private void showUnityAni() {
        // On this path setContentView is never called, so the activity shows no layout of its own
        // while the SDK's splash runs. The value 3 is passed to the SDK unchanged.
        SdkManager.showSplashAd(this, 3, new SplashCallback() {
            @Override
            public void onResult(JSONObject info) {
                animationIsFinish = true;
                jumpToMain();
                SdkManager.trackAdEvent(AdMessages.splashEvent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // Always call the superclass method first
        _app = this;
        // Publishes this activity through a static SdkManager field.
        SdkManager.previousActivity = this;

        SdkManager.trackAdEvent(AdMessages.splashEvent);
        SdkConfig sdkConfig = SdkManager.getSdkConfig();
        // If config is still null after retryInit, the condition below fails and the logo path is
        // taken.
        if(sdkConfig == null) {
            SdkManager.retryInit(this);
            sdkConfig = SdkManager.getSdkConfig();
        }

        // Picks the SDK splash path when the lowercased engine type contains the unmasked text,
        // and the logo path otherwise.
        if(sdkConfig != null && sdkConfig.engineType.toLowerCase().contains(StringUtils.unmaskValue(TextSlots.textSlotX))) {
            showUnityAni();
        } else {
            setContentView(LayoutIds.splashLayout); // Set the content view to the layout
            View fade = findViewById(ViewIds.splashFade);
            ViewGroup parent = (ViewGroup) fade.getParent();
            // The white background is set on the parent of the fade view, not on the fade view
            // itself.
            parent.setBackgroundColor(Color.WHITE);

            showNormalAni();
        }

        SystemUiHelper.hideNavbar(_app);

        // ********************************安卓9以上适配刘海屏相关 start***************
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Short-edge mode lets the window extend into cutouts on the short screen edges; the
            // changed attributes only apply once passed back through setAttributes.
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        // ********************************安卓9以上适配刘海屏相关 end***************
        adIsFinish = true;// 完成预加载

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
