/*
 * Inflates an app detail layout chosen by the screen orientation and routes taps on its name,
 * image, cover button, container and call-to-action button to one ad-click handler. Each tap casts
 * the stored listener to ProgressEndCallback and calls handleAdClick() on its activity. Until
 * setSecondEndCardClickListener supplies a listener, these taps are ignored. The close button gets
 * a handler that does nothing.
 */
package io.carty.bidad.sdk.internal.adverts.ui.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.carty.bidad.sdk.R;
import io.carty.bidad.sdk.internal.adverts.ui.ProgressEndCallback;

public class CTAppDetailView extends FrameLayout {
    /**
     * Null until set; every content click handler checks it first, so taps before binding are
     * dropped.
     */
    public Marker secondEndCardClickListener;

    public CTAppDetailView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CTAppDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setSecondEndCardClickListener(Marker secondEndCardClickListener) {
        this.secondEndCardClickListener = secondEndCardClickListener;
    }

    public final void initView(Context context) {
        // Orientation is read only once, at construction, so a later rotation does not swap
        // layouts unless the view is rebuilt.
        int ori = context.getResources().getConfiguration().orientation;
        // Both layouts must contain all six ids used below, otherwise findViewById returns null
        // and setting the click listener throws a NullPointerException.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            inflate(context, R.layout.ct_sdk_layout_app_detail_hor, this);
        } else {
            inflate(context, R.layout.ct_sdk_layout_app_detail, this);
        }
        ((Button) findViewById(R.id.ct_sdk_app_detail_close_btn)).setOnClickListener(this::onCloseClick);
        ((Button) findViewById(R.id.ct_sdk_app_detail_cta_btn)).setOnClickListener(this::onCtaClick);
        ((LinearLayout) findViewById(R.id.ct_sdk_app_detail_ll)).setOnClickListener(this::onLayoutClick);
        ((Button) findViewById(R.id.ct_sdk_app_detail_cover_btn)).setOnClickListener(this::onCoverClick);
        ((ImageView) findViewById(R.id.ct_sdk_app_detail_img_iv)).setOnClickListener(this::onImageClick);
        ((TextView) findViewById(R.id.ct_sdk_app_detail_name_tv)).setOnClickListener(this::onNameClick);
    }

    /**
     * Identical to the image, cover, layout and CTA handlers: a tap on any of these views counts
     * as one ad click.
     */
    public final void onNameClick(View view) {
        if (secondEndCardClickListener != null) {
            ((ProgressEndCallback) secondEndCardClickListener).activity.handleAdClick();
        }
    }

    public final void onImageClick(View view) {
        if (secondEndCardClickListener != null) {
            ((ProgressEndCallback) secondEndCardClickListener).activity.handleAdClick();
        }
    }

    public final void onCoverClick(View view) {
        if (secondEndCardClickListener != null) {
            ((ProgressEndCallback) secondEndCardClickListener).activity.handleAdClick();
        }
    }

    public final void onLayoutClick(View view) {
        if (secondEndCardClickListener != null) {
            ((ProgressEndCallback) secondEndCardClickListener).activity.handleAdClick();
        }
    }

    public final void onCtaClick(View view) {
        if (secondEndCardClickListener != null) {
            ((ProgressEndCallback) secondEndCardClickListener).activity.handleAdClick();
        }
    }

    public final void onCloseClick(View view) {
        // no action on close
    }
}
