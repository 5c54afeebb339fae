/*
 * Runnable that writes host.u with an "s" suffix into host.g, so 5 becomes "5s", and shows host.h
 * when host.w is true.
 */
package ads.ui.tasks;

import android.view.View;

public final class CountdownUpdater2 implements Runnable {
    public final com.tp.adx.sdk.ui.l_2 host;

    public CountdownUpdater2(com.tp.adx.sdk.ui.l_2 host) {
        this.host = host;
    }

    public void run() {
        host.g.setText(host.u + "s");
        if (host.w) {
            host.h.setVisibility(View.VISIBLE);
        }
    }
}
