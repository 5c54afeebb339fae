/*
 * Runnable that makes h0 and i0 visible on the activity, but only when both h0 and k0 are
 * currently GONE; otherwise it changes nothing.
 */
package ads.ui.tasks;

import android.view.View;

import com.tp.adx.sdk.ui.InnerActivity;

public final class MainThreadExecutor implements Runnable {

    public final InnerActivity activity;

    public MainThreadExecutor(final InnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.h0.getVisibility() == View.GONE
            && activity.k0.getVisibility() == View.GONE) {
            activity.h0.setVisibility(View.VISIBLE);
            activity.i0.setVisibility(View.VISIBLE);
        }
    }
}
