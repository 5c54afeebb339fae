package app.sdkinit;

import android.content.Context;

import core.DebugSettings;

public abstract class SdkInitializer {


    /**
     * A null context or an empty id or key stops here without a callback. Order matters: setup
     * stores the context that SdkCore.init reads.
     */
    public static void initSdk(final Context context, final String appId, final String appKey) {

        if (context == null) {
            return;
        }

        if (DebugSettings.isEmpty(appId)) {
            return;
        }

        if (DebugSettings.isEmpty(appKey)) {
            return;
        }

        DebugSettings.setup(context, appId, appKey);
        EventReporter.init(context);
        SdkCore.init();
    }
}
