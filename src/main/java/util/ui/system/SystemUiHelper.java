/*
 * hideNavbar passes the activity straight to SdkManager.setFullscreen, so hiding the navbar and
 * full-screen mode share one code path.
 */
package util.ui.system;

import android.app.Activity;

import sdk.manager.SdkManager;

/**
 * Hides the navigation bar the way the SDK's full-screen mode does.
 */
public abstract class SystemUiHelper {
    public static void hideNavbar(Activity activity) {
        SdkManager.setFullscreen(activity);
    }
}
