/*
 * Returns the shared empty preload reference without starting a preload.
 */
package div.bridge;

import com.yandex.div.core.DivCustomContainerViewAdapter;
import com.yandex.div.core.DivPreloader;

import divmodel.CustomDivModel;

public abstract class PreloadStubs {
    /**
     * Ignores preloader, div and callback; this code never invokes the callback.
     */
    public static DivPreloader.PreloadReference emptyPreloadReference(DivCustomContainerViewAdapter preloader, CustomDivModel div, DivPreloader.Callback callback) {
        return DivPreloader.PreloadReference.Companion.getEMPTY();
    }
}
