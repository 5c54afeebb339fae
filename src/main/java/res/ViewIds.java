/*
 * Each field holds a view id for findViewById. All are non-final static fields, so reassigning one
 * changes what every screen looks up. splashImage and overlayImage are view ids here, not the
 * Drawables images of the same names.
 */
package res;

import com.yg.game.R;

/**
 * View ids that the SDK's screens look up, copied from the app's R.
 */
public abstract class ViewIds {
    public static int splashImage = R.id.yw_splash_image;
    public static int splashFadeView = R.id.yw_splash_fade_view;
    public static int overlayImage = R.id.yw_overlay_image;
    public static int splashFade = R.id.yw_splash_fade;
    public static int splashLogo = R.id.yw_splash_logo;
    public static int slideAdView = R.id.yw_slide_ad_view;
    public static int closeButton = R.id.yw_close_button;
    public static int contentText = R.id.yw_content_text;
    public static int bannerImage = R.id.yw_banner_image;
    public static int appIcon = R.id.yw_app_icon;
    public static int starContainer = R.id.yw_star_container;
    public static int content = R.id.yw_content;
    public static int mask = R.id.yw_mask;
    public static int submitButton = R.id.yw_submit_button;
    public static int nativeBannerId = R.id.yw_native_banner;
}
