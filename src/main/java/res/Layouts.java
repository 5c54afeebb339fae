/*
 * These are non-final layout ids; splash names a different layout resource from
 * LayoutIds.splashLayout, so use the field that matches the layout being inflated.
 */
package res;

import com.yg.game.R;

/**
 * Layout ids of the SDK's overlays and dialogs, copied from the app's R.
 */
public abstract class Layouts {
    public static int splash = R.layout.yw_splash;
    public static int imageOverlay = R.layout.yw_image_overlay;
    public static int bannerView = R.layout.yw_banner_view;
    public static int rateDialogView = R.layout.yw_rate_dialog;
}
