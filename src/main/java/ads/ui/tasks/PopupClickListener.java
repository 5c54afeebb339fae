/*
 * Click listener that forwards any tap to the a() method of target.a. The clicked view itself is
 * not used.
 */
package ads.ui.tasks;

import android.view.View;

public final class PopupClickListener implements View.OnClickListener {
    public final com.tp.adx.sdk.ui.views.b_2 target;

    public PopupClickListener(com.tp.adx.sdk.ui.views.b_2 target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        com.tp.adx.sdk.ui.views.a_2 popupView = target.a;
        int i = com.tp.adx.sdk.ui.views.a_2.q0;
        popupView.a();
    }
}
