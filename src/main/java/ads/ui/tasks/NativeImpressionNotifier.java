/*
 * Runnable that reports an Open Measurement impression through the AdEvents in j; it does nothing
 * while j is null and swallows any exception from the call.
 */
package ads.ui.tasks;

import com.tp.adx.sdk.InnerNativeMgr;

public final class NativeImpressionNotifier implements Runnable {

    public final InnerNativeMgr nativeManager;

    public NativeImpressionNotifier(final InnerNativeMgr nativeMgr) {
        nativeManager = nativeMgr;
    }

    @Override
    public final void run() {
        try {
            if (nativeManager.j != null) {
                nativeManager.j.impressionOccurred();
            }
        } catch (Exception e) {
        }
    }
}
