/*
 * Manages the list of Disposable subscriptions held by an ExpressionSubscriber. Handles are added
 * to it here and later closed and removed. closeAllSubscriptions leaves the work to the
 * subscriber's own method.
 */
package div.subscriptions;

import com.yandex.div.core.Disposable;
import com.yandex.div.internal.core.ExpressionSubscriber;

import java.util.Iterator;

public abstract class SubscriptionUtils {
    public static void addSubscription(ExpressionSubscriber expressionSubscriber, Disposable disposable) {
        // Skips null and the Disposable.NULL sentinel, so the list holds only real handles.
        if (disposable == null || disposable == Disposable.NULL) {
            return;
        }
        expressionSubscriber.getSubscriptions().add(disposable);
    }

    public static void closeSubscriptions(ExpressionSubscriber expressionSubscriber) {
        // Closes each handle in list order before clearing; if a close throws, clear is not
        // reached and the handles stay in the list.
        Iterator<Disposable> it = expressionSubscriber.getSubscriptions().iterator();
        while (it.hasNext()) {
            it.next().close();
        }
        // Clearing after closing means a second call finds nothing to close.
        expressionSubscriber.getSubscriptions().clear();
    }

    public static void closeAllSubscriptions(ExpressionSubscriber expressionSubscriber) {
        expressionSubscriber.closeAllSubscription();
    }
}
