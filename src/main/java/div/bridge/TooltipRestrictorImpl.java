/*
 * Lets the tooltip restrictor decisions fall to the static defaults in TooltipRestrictorStubs.
 */
package div.bridge;

import android.view.View;

import com.yandex.div.core.DivTooltipRestrictor;
import com.yandex.div.core.view2.Div2View;

import divmodel.TooltipModel;

public final class TooltipRestrictorImpl implements DivTooltipRestrictor {
    @Override
    public final boolean canShowTooltip(Div2View div2View, View view, TooltipModel tooltip, boolean multiple) {
        return TooltipRestrictorStubs.canShowTooltipDefault(div2View, view, tooltip, multiple);
    }

    @Override
    public DivTooltipRestrictor.DivTooltipShownCallback getTooltipShownCallback() {
        // The value from shownCallbackOf is discarded; null is returned directly either way.
        TooltipRestrictorStubs.shownCallbackOf(this);
        return null;
    }
}
