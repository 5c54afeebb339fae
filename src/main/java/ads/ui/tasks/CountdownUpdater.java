/*
 * Runnable that refreshes a seconds countdown on l_2 from the elapsed time it was constructed
 * with.
 */
package ads.ui.tasks;

import android.view.View;

import com.tp.adx.sdk.ui.l_2;

public final class CountdownUpdater implements Runnable {

    public final l_2 owner;
    public final int elapsedMillis;

    public CountdownUpdater(final l_2 owner, final int elapsedMillis) {
        this.owner = owner;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public final void run() {
        // Integer division floors the result: with u = 5 and 2300 ms elapsed, (6000 - 2300) / 1000
        // = 3, which is shown as "3s".
        int remain = (((owner.u + 1) * 1000) - elapsedMillis) / 1000;
        if (owner.w) {
            owner.h.setVisibility(View.VISIBLE);
        }
        // At zero or below, g and h are hidden and i is shown, even if w has just made h visible.
        if (remain > 0) {
            owner.g.setText(remain + "s");
        } else {
            owner.g.setVisibility(View.GONE);
            owner.h.setVisibility(View.GONE);
            owner.i.setVisibility(View.VISIBLE);
        }
    }
}
