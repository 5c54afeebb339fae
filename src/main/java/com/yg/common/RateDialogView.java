/*
 * Rating prompt that shows the app icon and a row of stars. show2 makes it visible, hides the
 * submit button, clips the bottom fifth of the banner and clears the stars. Tapping star i stores
 * the zero-based index i and lights stars 0 through i, and a tap past the first star reveals
 * submit and the full banner. Submit with index 4 or more sets rate_five_star in AttributionStore
 * and calls SdkManager.requestReview. Each exit logs an event and removes the view from its
 * parent.
 */
package com.yg.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import storage.AttributionStore;
import res.Drawables;
import res.Layouts;
import res.ViewIds;
import sdk.manager.SdkManager;

public class RateDialogView extends FrameLayout {

    private String tag = RateDialogView.class.getSimpleName();
    private View maskView, contentView;
    public boolean shown = false;
    private Button submitButton;
    private Button laterButton;
    private ViewGroup starContainer;
    /**
     * Zero-based index of the tapped star, or -1 when none is tapped; tapping the third star
     * stores 2.
     */
    private int rating = -1;
    private ImageView bannerImage;


    public RateDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void dismiss() {
        ((ViewGroup)getParent()).removeView(this);
    }

    private void initView() {
        inflate(getContext(), Layouts.rateDialogView, this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning scaling off decodes the banner at its raw resource pixel size.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Drawables.rateBanner, options);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        bannerImage = (ImageView) findViewById(ViewIds.bannerImage);
        ((ImageView)findViewById(ViewIds.appIcon)).setImageDrawable(getAppIcon(getContext().getPackageName()));
        starContainer = (ViewGroup) findViewById(ViewIds.starContainer);
        // Every star starts fully transparent. Each listener gets its own index through the final
        // copy X, since the anonymous class needs an effectively final value.
        for (int i=0;i<starContainer.getChildCount();i++) {
            starContainer.getChildAt(i).setAlpha(0.0f);
            final int X = i;
            starContainer.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    updateStars(X);
                }
            });
        }
        contentView = findViewById(ViewIds.content);
        maskView = findViewById(ViewIds.mask);
        maskView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // A mask tap closes the dialog just when the config flag is true; otherwise it is
                // ignored.
                if (SdkManager.getConfigBoolean("rate_mask_click_hide")) {
                    SdkManager.trackAdEvent("好评弹窗-用户点击了黑色背景");
                    dismiss();
                }
            }
        });
        submitButton = (Button) findViewById(ViewIds.submitButton);
        laterButton = (Button) findViewById(ViewIds.closeButton);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                // Index 4 or more means the fifth star or a later one was tapped.
                if (rating >= 4) {
                    SdkManager.trackAdEvent("好评弹窗-用户点击了5星好评");
                    AttributionStore.put("rate_five_star", "true");
                    SdkManager.requestReview();
                } else {
                    // rating + 1 turns the index into a star count, so index 2 logs a three-star
                    // rating.
                    SdkManager.trackAdEvent("好评弹窗-用户点击了"+(rating+1)+"星好评");
                }
                dismiss();
                Toast.makeText(getContext(), "Thanks for your support!", Toast.LENGTH_SHORT).show();
            }
        });
        laterButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                SdkManager.trackAdEvent("好评弹窗-用户点击了关闭按钮");
                dismiss();
            }
        });
    }

    private void startAnimation() {
        submitButton.setVisibility(View.INVISIBLE);
        // post defers clipping until after layout so the measured size is non-zero; a height of
        // 500 keeps rows 0 to 400.
        bannerImage.post(()->clipBottom());
        // -1 clears the rating and hides every star without revealing submit.
        updateStars(-1);
    }

    private void clipBottom() {
        int w = bannerImage.getMeasuredWidth();
        int h = bannerImage.getMeasuredHeight();
        Rect rect = new Rect(0, 0, w, h-(int) (h*0.2f));
        bannerImage.setClipBounds(rect);
    }

    private void updateStars(int count) {
        rating = count;
        // Index 0, the first star, does not reveal submit. Once shown, submit stays visible until
        // startAnimation hides it again.
        if (count > 0 && submitButton.getVisibility() != View.VISIBLE) {
            bannerImage.setClipBounds(null);
            submitButton.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i<starContainer.getChildCount();i++) {
            // Star i is opaque exactly when i <= count, so count 2 lights stars 0, 1 and 2, and -1
            // lights none.
            starContainer.getChildAt(i).setAlpha(count > -1 && count >= i ? 1.0f : 0.0f);
        }
    }

    public Drawable getAppIcon(String pkgName) {
        PackageManager packageManager = getContext().getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(pkgName, 0);
            return packageManager.getApplicationIcon(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does not attach the view; it must already sit in a ViewGroup for dismiss to work.
     */
    public void show2() {
        SdkManager.trackAdEvent("好评弹窗-触发展示");
        setVisibility(View.VISIBLE);
        startAnimation();
    }
}
