/*
 * The dialogs' window animation style id, kept in a non-final static field.
 */
package res;

import com.yg.game.R;

/**
 * Styles of the SDK's dialogs, copied from the app's R.
 */
public abstract class Style {
    public static int WINDOW_ANIMATION = R.style.xout_window_animation;
}
