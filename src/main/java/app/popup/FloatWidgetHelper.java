/*
 * Shows the slide-in ad view obtained for the given activity, and hosts it over that same
 * activity.
 */
package app.popup;

import android.app.Activity;

import com.yg.ad.SlideInAdView;

/**
 * The floating widget is the app's slide-in overlay, shown over the given activity.
 */
public abstract class FloatWidgetHelper {
    public static void showFloatWidget(Activity activity) {
        SlideInAdView.getInstance(activity).show(activity);
    }
}
