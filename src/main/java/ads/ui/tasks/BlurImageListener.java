/*
 * Image loader callback that, on success, shows the loaded bitmap in b and a blurred copy of it in
 * d, keeping that copy in c; failures are ignored.
 */
package ads.ui.tasks;

import android.content.Context;
import android.graphics.Bitmap;

import com.tp.adx.sdk.ui.l_2;
import com.tp.adx.sdk.util.BitmapUtil;
import com.tp.adx.sdk.util.ImageLoader;

public final class BlurImageListener implements ImageLoader.ImageLoaderListener {

    public final l_2 target;
    public final Context context;

    public BlurImageListener(final l_2 target, final Context context) {
        this.target = target;
        this.context = context;
    }

    @Override
    public void onFail(final String url, final String errorMsg) {
    }

    @Override
    public void onSuccess(final String url, final Bitmap bitmap) {
        // A null bitmap is skipped. If blurring returns null, c is still overwritten with null but
        // d keeps its previous image.
        if (bitmap != null) {
            try {
                target.b.setImageBitmap(bitmap);
                target.c = BitmapUtil.blurBitmap(context, bitmap);
                if (target.c != null) {
                    target.d.setImageBitmap(target.c);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
