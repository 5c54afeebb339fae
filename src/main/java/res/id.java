/*
 * View ids that the dislike sheet looks up: its reason list, cancel and submit buttons, input
 * field and count label. They are non-final, so they can be reassigned.
 */
package res;

import com.yg.game.R;

/**
 * View ids of the dislike sheet, copied from the app's R.
 */
public abstract class id {
    public static int REASON_CONTAINER = R.id.xout_reason_container;
    public static int CANCEL_BUTTON = R.id.xout_cancel;
    public static int SUBMIT_BUTTON = R.id.xout_submit;
    public static int INPUT_FIELD = R.id.xout_input;
    public static int COUNT_TEXT = R.id.xout_count;
}
