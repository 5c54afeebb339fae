/*
 * Gives the ImageView rounded corners. It draws the view into an offscreen ARGB bitmap, clears
 * everything outside a rounded rectangle covering the whole view, then copies the result to the
 * real canvas. The corner radii start at 15 dp, converted to pixels in each constructor, and are
 * public fields read on every draw.
 */
package io.carty.bidad.sdk.internal.adverts.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CTRoundImageView extends ImageView
{
    /**
     * Corner radii in pixels; every constructor replaces the initial 15 with 15 times the display
     * density, for example 45 px at density 3.0.
     */
    public int radiusX = 15;
    public int radiusY = 15;

    public CTRoundImageView(Context context)
    {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radiusX = (int) (15 * density);
        radiusY = (int) (15 * density);
    }

    public CTRoundImageView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        float density = paramContext.getResources().getDisplayMetrics().density;
        radiusX = (int) (15 * density);
        radiusY = (int) (15 * density);
    }

    public CTRoundImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        float density = paramContext.getResources().getDisplayMetrics().density;
        radiusX = (int) (15 * density);
        radiusY = (int) (15 * density);
    }

    @Override
    public final void draw(Canvas androidCanvas) {
        int bmpWidth = getWidth();
        int bmpHeight = getHeight();
        // A new bitmap is allocated on every draw and recycled at the end; createBitmap throws if
        // the view's width or height is 0.
        Bitmap roundConer = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundConer);
        if (roundConer.isRecycled()) {
            roundConer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(roundConer);
        }
        super.draw(canvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        Path path = new Path();
        android.graphics.RectF rect = new android.graphics.RectF(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
        // Inverse winding makes the path cover the area outside the rounded rectangle, so the
        // CLEAR paint erases only the corners to transparent.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, paint);

        Paint bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
        androidCanvas.drawBitmap(roundConer, 0.0F, 0.0F, bitmapPaint);

        roundConer.recycle();
    }
}
