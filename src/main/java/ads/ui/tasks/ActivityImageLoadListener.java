/*
 * Image-loader callback for an InnerActivity. A successful load passes the bitmap to
 * p0.setImageBitmap and stores a blurred copy in c1, and failures are ignored.
 */
package ads.ui.tasks;

import android.graphics.Bitmap;

import com.tp.adx.sdk.ui.InnerActivity;
import com.tp.adx.sdk.util.BitmapUtil;
import com.tp.adx.sdk.util.ImageLoader;

public final class ActivityImageLoadListener implements ImageLoader.ImageLoaderListener {
    public final InnerActivity activity;

    public ActivityImageLoadListener(InnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFail(String url, String error) {
    }

    @Override
    public final void onSuccess(String url, Bitmap bitmap) {
        // A null bitmap is skipped, so neither p0 nor c1 changes.
        if (bitmap != null) {
            activity.p0.setImageBitmap(bitmap);
            activity.c1 = BitmapUtil.blurBitmap(activity, bitmap);
        }
    }
}
