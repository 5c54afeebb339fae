/*
 * An ImageView whose measured size can be locked to an aspect ratio. The ratio and base come from
 * the constructor, from the ResizableView XML attributes, or from the setters, and onMeasure
 * derives one side from the other. With no positive ratio it measures like a plain ImageView.
 */
package io.carty.bidad.sdk.internal.adverts.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import io.carty.bidad.sdk.R;

public class CTResizableImageView extends ImageView {

    /**
     * -1 means unset; a ratio that is zero, negative or NaN disables resizing, and a base other
     * than 0 or 1 keeps both spec sizes as given.
     */
    public float ratio = -1;
    public int base = -1;

    public CTResizableImageView(Context context, float ratio, int base) {
        super(context);
        this.ratio = ratio;
        this.base = base;
    }

    public CTResizableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTResizableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = null;
        try {
            // If reading the attributes fails, the error is logged and the -1 defaults stay; the
            // TypedArray is recycled in finally either way.
            a = context.obtainStyledAttributes(attrs, R.styleable.ResizableView);
            ratio = a.getFloat(R.styleable.ResizableView_resize_ratio, -1);
            base = a.getInt(R.styleable.ResizableView_resize_base, -1);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("ResizableImageView", "init error:" + e.getMessage());
        } finally {
            if (a != null) {
                try {
                    a.recycle();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("ResizableImageView", "ratio:" + ratio + " base:" + base);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!(ratio > 0)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Base 0 fixes the width: width 300 with ratio 0.5 gives height 150. Base 1 fixes the
        // height: height 200 with ratio 1.5 gives width 300. Only the spec sizes are used, not
        // their modes.
        if (base == 0) {
            //width
            height = Math.round(width * ratio);
        } else if (base == 1) {
            //height
            width = Math.round(height * ratio);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The setters only store the value; it is applied at the next measure pass.
     */
    public void setBase(int base) {
        this.base = base;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
