/*
 * Inflates a layout holding an icon and a call-to-action button and reports a tap on either to the
 * listener as a source string, "button" or "icon", so the receiver can tell which view was tapped.
 */
package io.carty.bidad.sdk.internal.adverts.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.carty.bidad.sdk.R;

public class CTConductView extends FrameLayout {

    public ImageView iconView;
    public Button ctaButton;
    /**
     * Assigned directly by callers; while it is null, taps on both views are ignored.
     */
    public ResultCallback listener;

    public CTConductView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CTConductView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, R.layout.ct_sdk_layout_conduct, this);
        iconView = (ImageView) findViewById(R.id.ct_sdk_conduct_img_iv);
        ctaButton = (Button) findViewById(R.id.ct_sdk_conduct_cta_btn);

        // The listener is read when the click happens, so assigning it after construction still
        // takes effect.
        ctaButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onResult("button");
            }
        });

        iconView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onResult("icon");
            }
        });

    }

}
