/*
 * Gives the card scroll logging threshold from the static default.
 */
package div.bridge;

import com.yandex.div.core.DivViewConfig;

public final class ViewConfigImpl implements DivViewConfig {
    @Override
    public int getLogCardScrollSignificantThreshold() {
        // Resolves to 0 through defaultScrollThreshold.
        return ViewConfigStubs.defaultScrollThreshold(this);
    }
}
