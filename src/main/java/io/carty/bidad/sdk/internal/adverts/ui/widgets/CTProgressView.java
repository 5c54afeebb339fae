/*
 * Wraps a ProgressBar from an inflated layout, lets callers push progress values, and recolours
 * the bar from a hex string. bindProgress stores the callback and applies the colour; from then on
 * a tap on the bar calls handleAdClick() on the callback's activity. setProgress works before or
 * after binding.
 */
package io.carty.bidad.sdk.internal.adverts.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.carty.bidad.sdk.R;
import io.carty.bidad.sdk.internal.adverts.ui.ProgressEndCallback;

public class CTProgressView extends FrameLayout {
    public ProgressBar progressBar;
    public ProgressEndCallback listener;

    public CTProgressView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CTProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Replaces the bar's progress drawable with a solid colour clipped from the left, so the
     * filled width follows the progress level.
     */
    private void setElectricProgress(String progressColor) {
        if (progressBar == null) {
            return;
        }
        try {
            // The caller passes hex digits without '#', e.g. "FF0000" becomes "#FF0000"; a
            // malformed or null value makes parseColor throw, which is caught here and leaves the
            // previous drawable in place.
            progressColor = "#" + progressColor;
            int color = Color.parseColor(progressColor);
            ClipDrawable progress = new ClipDrawable(new ColorDrawable(color), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            progressBar.setProgressDrawable(progress);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void initView(Context context) {
        inflate(context, R.layout.ct_sdk_layout_progress, this);
        progressBar = findViewById(R.id.ct_sdk_progress_pb);
        progressBar.setOnClickListener(this::onProgressClick);
    }

    public final void onProgressClick(View view) {
        if (listener != null) {
            listener.activity.handleAdClick();
        }
    }

    public void setProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
    }

    public final void bindProgress(String progressColor, ProgressEndCallback listener) {
        this.listener = listener;
        setElectricProgress(progressColor);
    }
}
