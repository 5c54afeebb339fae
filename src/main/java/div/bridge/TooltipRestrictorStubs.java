/*
 * Default answers for the tooltip restrictor: no shown-callback and unconditional permission.
 */
package div.bridge;

import android.view.View;

import com.yandex.div.core.DivTooltipRestrictor;
import com.yandex.div.core.view2.Div2View;

import divmodel.TooltipModel;

public abstract class TooltipRestrictorStubs {
    static {
        // Reading DivTooltipRestrictor.STUB here forces that interface to initialize when this
        // class loads.
        DivTooltipRestrictor divTooltipRestrictor = DivTooltipRestrictor.STUB;
    }

    /**
     * Returns null for any restrictor passed in, including null.
     */
    public static DivTooltipRestrictor.DivTooltipShownCallback shownCallbackOf(DivTooltipRestrictor divTooltipRestrictor) {
        return null;
    }

    /**
     * Returns true regardless of the view, the tooltip model or the multiple flag.
     */
    public static boolean canShowTooltipDefault(Div2View div2View, View view, TooltipModel tooltip, boolean multiple) {
        return true;
    }
}
