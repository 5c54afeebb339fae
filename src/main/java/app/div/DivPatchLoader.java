package app.div;

import com.yandex.div.core.downloader.DivDownloader;
import com.yandex.div.core.downloader.DivPatchDownloadCallback;
import com.yandex.div.core.images.LoadReference;
import com.yandex.div.core.view2.Div2View;

/**
 * Entry point for loading Div patches; without a downloader it cannot load anything.
*/
public abstract class DivPatchLoader {

    static {
        // Only a local is assigned, so no state is kept.
        DivDownloader downloader = DivDownloader.STUB;
    }

    /**
     * To load patch you must provide implementation of {@link DivDownloader} to your {@link com.yandex.div.core.DivConfiguration}.
     */
    public static LoadReference loadPatch(Div2View divView, String s, DivPatchDownloadCallback divPatchDownloadCallback){
        // Always throws, whatever the arguments, so callers must not depend on this to load
        // patches.
        throw new AssertionError("To load patch you must provide implementation of DivDownloader to your DivConfiguration. ");
    }
}
