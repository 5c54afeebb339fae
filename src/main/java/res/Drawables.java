/*
 * These are non-final drawable ids; splashImage here is not the ViewIds field of the same name,
 * which is a view id.
 */
package res;

import com.yg.game.R;

/**
 * Drawable ids of the SDK's images, copied from the app's R.
 */
public abstract class Drawables {
    public static int splashImage = R.drawable.yw_splash_image;
    public static int overlayImage = R.drawable.yw_overlay_image;
    public static int rateBanner = R.drawable.yw_rate_banner;
}
