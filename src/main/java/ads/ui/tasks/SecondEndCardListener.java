/*
 * End card listener for InnerActivity: closing does nothing, while a click passes its URL to f()
 * and reports it through e0.sendUnClickable with e1, f1 and the "appdetail" tag.
 */
package ads.ui.tasks;

import com.tp.adx.sdk.ui.InnerActivity;
import com.tp.adx.sdk.ui.views.InnerSecondEndCardView;

public final class SecondEndCardListener implements InnerSecondEndCardView.g_2 {

    public final InnerActivity activity;

    public SecondEndCardListener(final InnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
    }

    @Override
    public void a(String clickUrl) {
        activity.f(clickUrl);
        activity.e0.sendUnClickable(
            activity.e1, activity.f1, "appdetail", clickUrl);
    }
}
