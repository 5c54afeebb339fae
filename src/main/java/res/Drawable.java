/*
 * The two mark ids are non-final static fields, so either can be reassigned at run time.
 */
package res;

import com.yg.game.R;

/**
 * Drawables of the dislike sheet's choice marks, copied from the app's R.
 */
public abstract class Drawable {
    public static int SELECTED_ICON = R.drawable.xout_selected;
    public static int UNSELECTED_ICON = R.drawable.xout_unselected;
}
