/*
 * Both fields are non-final static fields, so they can be reassigned at run time.
 */
package res;

import com.yg.game.R;

/**
 * Layout ids of the splash screen and the slide-in overlay, copied from the app's R.
 */
public abstract class LayoutIds {
    public static int splashLayout = R.layout.yw_splash_layout;
    public static int slideAdLayout = R.layout.yw_slide_ad;
}
