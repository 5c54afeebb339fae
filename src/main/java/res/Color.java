/*
 * Screens take the text colour id from this non-final static field, which can be reassigned.
 */
package res;

import com.yg.game.R;

/**
 * Colour resources of the SDK's screens, copied from the app's R.
 */
public abstract class Color {
    public static int TEXT_COLOR = R.color.xout_text;
}
