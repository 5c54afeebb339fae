/*
 * Adapts Div2Logger calls that carry extra arguments to the logger's own signatures. Five helpers
 * forward to the logger. They pass the view, resolver and action through and drop their trailing
 * id argument. All the other helpers return at once and never call the logger, so those events go
 * nowhere. Callers can call any helper in any order, since no state is kept between calls.
 */
package div.bridge;

import android.view.View;

import com.yandex.div.core.Div2Logger;
import com.yandex.div.core.view2.Div2View;
import com.yandex.div.json.expressions.ExpressionResolver;

import divmodel.ActionModel;
import divmodel.DisappearActionModel;
import divmodel.DivDataModel;
import divmodel.GalleryModel;
import divmodel.PagerModel;
import divmodel.VisibilityActionModel;

public abstract class Div2LoggerHelpers {
    /**
     * Forwards to the logger's four-argument logViewShown; divId is not passed on, so its value
     * has no effect on what is logged.
     */
    public static void logViewShown(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, VisibilityActionModel visibilityAction, String divId) {
        div2Logger.logViewShown(div2View, expressionResolver, view, visibilityAction);
    }

    /**
     * Returns at once: the position and action are not sent to the logger, and the same holds for
     * every helper below with an empty body.
     */
    public static void logTouchDown(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, int position, ActionModel action) {
    }

    /**
     * Neither the old nor the new DivDataModel reaches the logger; label and details are ignored
     * as well.
     */
    public static void logTransition(Div2Logger div2Logger, Div2View div2View, DivDataModel oldData, DivDataModel newData, String label, String details) {
    }

    public static void logFocusChange(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, ActionModel action) {
    }

    /**
     * Forwards the click with the same view and action; logId is dropped.
     */
    public static void logClick(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, ActionModel action, String logId) {
        div2Logger.logClick(div2View, expressionResolver, view, action);
    }

    public static void logHover(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, ActionModel action) {
    }

    /**
     * Forwards the double click with the same view and action, dropping logId like the other
     * forwarders.
     */
    public static void logDoubleClick(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, ActionModel action, String logId) {
        div2Logger.logDoubleClick(div2View, expressionResolver, view, action);
    }

    public static void logCheckedChange(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, ActionModel action, boolean checked) {
    }

    public static void logPageLoad(Div2Logger div2Logger, Div2View div2View, String id) {
    }

    public static void logPageError(Div2Logger div2Logger, Div2View div2View, String id) {
    }

    /**
     * Scroll ranges given by first and last are not logged, whatever their values.
     */
    public static void logScrollEvent(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, GalleryModel gallery, int first, int last, String divId) {
    }

    public static void logViewAttached(Div2Logger div2Logger, Div2View div2View) {
    }

    public static void logSelection(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, ActionModel action, boolean selected) {
    }

    public static void logDrag(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, ActionModel action) {
    }

    public static void logDrop(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, ActionModel action) {
    }

    /**
     * Forwards the long click to the logger; logId is not used.
     */
    public static void logLongClick(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, ActionModel action, String logId) {
        div2Logger.logLongClick(div2View, expressionResolver, view, action);
    }

    /**
     * The pager index and source are dropped without logging.
     */
    public static void logItemSelected(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, PagerModel pager, int index, String source) {
    }

    public static void logIndexChange(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, int index, String source, ActionModel action) {
    }

    public static void logVisibilityUpdate(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, ActionModel action, boolean visible) {
    }

    /**
     * Alpha may be null here, but since the body is empty a null value causes no failure.
     */
    public static void logAlphaChange(Div2Logger div2Logger, Div2View div2View, View view, Float alpha) {
    }

    public static void logPress(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, ActionModel action) {
    }

    public static void logProgress(Div2Logger div2Logger, Div2View div2View, int progress) {
    }

    public static void logViewDetached(Div2Logger div2Logger, Div2View div2View) {
    }

    public static void logRelease(Div2Logger div2Logger, Div2View div2View, ActionModel action) {
    }

    /**
     * Receives a DisappearActionModel, yet nothing is logged; only logViewDisappeared forwards
     * that model.
     */
    public static void logAppear(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, DisappearActionModel disappearAction) {
    }

    /**
     * Forwards to the logger's logViewDisappeared with the disappear action; logId is dropped.
     */
    public static void logViewDisappeared(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, DisappearActionModel disappearAction, String logId) {
        div2Logger.logViewDisappeared(div2View, expressionResolver, view, disappearAction);
    }

    public static void logRender(Div2Logger div2Logger, Div2View div2View, ExpressionResolver expressionResolver, View view, VisibilityActionModel visibilityAction) {
    }
}
