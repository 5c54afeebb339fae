/*
 * Shows an inflated ad layout over an activity's content and slides its ad view up from below the
 * screen. It slides back down and detaches after a delay or on hide(). One lazily created instance
 * keeps the container, the ad view and an isShown flag. show() sets the flag and posts a delayed
 * message whose handler calls hide(). The end of the slide-out animation clears the flag and
 * removes the container.
 */
package com.yg.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import res.LayoutIds;
import res.ViewIds;

public class SlideInAdView {
    private static SlideInAdView instance;
    RelativeLayout container;
    View adView;
    private boolean isShown = false;

    /**
     * The no-argument Handler binds to the looper of the thread that first builds the singleton,
     * so getInstance must run on a thread with a looper, normally the main thread. Any message it
     * receives triggers hide().
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            hide();
        }
    };
    long hideDelayMs = 10000; // 10秒

    private SlideInAdView(Context context) {
        // Inflated without a parent; its layout params come from addContentView in show().
        container = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.slideAdLayout, null);

    }


    private void slideOut(View adView) {
        // Moves the ad view to translationY 5000 px over 300 ms, which is far enough to leave most
        // screens.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.adView, "translationY", this.adView.getTranslationY(), 5000);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only when the animation ends is the container detached and isShown cleared, so
                // show() stays a no-op until the slide-out finishes.
                if (container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                isShown = false;
            }
        });
        animator.start();
    }

    /**
     * The context is used only on the first call, to inflate the layout.
     */
    public static SlideInAdView getInstance(Context context) {
        if (instance == null) {
            instance = new SlideInAdView(context);
        }
        return instance;
    }

    public void hide() {
        if (isShown && container != null) {
            slideOut(adView);
            // Dropping the pending auto-hide message keeps a manual hide from being followed by a
            // second slide-out when the delay elapses, since isShown stays true during the
            // animation.
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    public void show(Activity activity) {
        // Repeated calls while visible or sliding out neither re-add the container nor queue
        // another timer.
        if (isShown) return;
        isShown = true;
        // The reused container may still belong to an earlier activity, and adding a view that
        // already has a parent throws, so it is detached first.
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        activity.addContentView(container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adView = container.findViewById(ViewIds.slideAdView);
        int height = activity.getResources().getDisplayMetrics().heightPixels;// 获取设备屏幕高度

        // 设置广告初始位置为屏幕底部或屏幕外，以便滑入
        adView.setTranslationY(height);
        container.setVisibility(View.VISIBLE);

        adView.measure(0, 0);
        int adHeight = adView.getMeasuredHeight();

        // Animates from the screen height set above to 0, its laid-out position, over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(adView, "translationY", adView.getTranslationY(), 0);

        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();

        // The message value is ignored; any message reaching hideHandler after hideDelayMs hides
        // the view.
        hideHandler.sendEmptyMessageDelayed(0, hideDelayMs);
    }
}
