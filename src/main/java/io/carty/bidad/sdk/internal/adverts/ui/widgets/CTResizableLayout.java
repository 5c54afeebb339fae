/*
 * Keeps a FrameLayout at a fixed proportion. When ratio is positive, onMeasure derives one
 * dimension from the other and forces it with an EXACTLY spec before normal measurement. ratio and
 * base come from the constructor arguments, the ResizableView XML attributes or the setters.
 */
package io.carty.bidad.sdk.internal.adverts.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import io.carty.bidad.sdk.R;

public class CTResizableLayout extends FrameLayout {
    /**
     * Multiplier applied to the source dimension; zero or negative (the XML default is -1) turns
     * resizing off.
     */
    public float ratio;
    /**
     * Selects the source axis: 0 means width drives height, and any other value, including the XML
     * default -1, means height drives width.
     */
    public int base;

    public CTResizableLayout(Context context, float aspectRatio, int baseAxis) {
        super(context);
        ratio = aspectRatio;
        base = baseAxis;
    }

    public CTResizableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTResizableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ratio = -1f;
        base = -1;
        TypedArray attributeArray = null;
        // If reading the attributes fails, ratio and base stay at -1 and the view measures like a
        // plain FrameLayout.
        try {
            attributeArray = context.obtainStyledAttributes(attrs, R.styleable.ResizableView);
            ratio = attributeArray.getFloat(R.styleable.ResizableView_resize_ratio, -1f);
            base = attributeArray.getInt(R.styleable.ResizableView_resize_base, -1);
        }
        catch (Throwable throwable){
            throwable.printStackTrace();
            Log.e("CTResizableLayout","init error:"+throwable.getMessage());
        }
        finally {
            try {
                if (null != attributeArray) {
                    attributeArray.recycle();
                }
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        Log.i("CTResizableLayout", "ratio:" + ratio + " base:" + base);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0f) {
            if (0 == base) {
                // height follows the measured width
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Example: width 1080 with ratio 0.5625 gives 607.5, rounded to an exact height of
                // 608 px.
                int height = Math.round(width * ratio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            else {
                // width follows the measured height
                int width = Math.round(MeasureSpec.getSize(heightMeasureSpec)*ratio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Neither setter requests a layout, so a new value is used at the next measure pass.
     */
    public void setBase(int base) {
        this.base = base;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
