/*
 * The dislike dialog's layout id, kept in a non-final static field that can be reassigned.
 */
package res;

import com.yg.game.R;

/**
 * Layouts of the Xiaomi screens, copied from the app's R.
 */
public abstract class Layout {
    public static int DISLIKE_DIALOG = R.layout.xout_dislike_dialog;
}
