/*
 * Plain holder with public fields and no checks; any field the caller leaves unset is null when
 * init reads it.
 */
package modules;

import com.yg.api.AdCallback;
import com.yg.api.AdDelegate;
import com.yg.api.AdViewHost;
import com.yg.configs.AdConfig;

/**
 * Parameters the game hands to the ad module's init: the callback that receives the ads' results,
 * and what the older module init takes besides.
 */
public class AdInitParams {
    public AdCallback callback;
    public AdConfig adConfig;
    public AdViewHost viewHost;
    public AdDelegate delegate;
}
