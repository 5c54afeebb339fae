/*
 * Supplies a scroll threshold of 0 for any view config.
 */
package div.bridge;

import com.yandex.div.core.DivViewConfig;

public abstract class ViewConfigStubs {
    static {
        // Touching DivViewConfig.DEFAULT initializes that type along with this class.
        DivViewConfig divViewConfig = DivViewConfig.DEFAULT;
    }

    public static int defaultScrollThreshold(DivViewConfig divViewConfig) {
        return 0;
    }
}
