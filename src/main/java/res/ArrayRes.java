/*
 * Screens read the reasons array id from this non-final static field, which can be reassigned at
 * run time.
 */
package res;

import com.yg.game.R;

/**
 * Array resources of the SDK's screens, copied from the app's R.
 */
public abstract class ArrayRes {
    public static int REASONS = R.array.xout_dislike_reasons;
}
