/*
 * Reads the Android Configuration from the composition locals and tests its night-mode bits.
 */
package compose.util;

import android.content.res.Configuration;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public abstract class ConfigurationHelpers {
    public static final boolean isNightModeActive(runtime.ComposerContext composer, int changed) {
        // Masks uiMode with 48 (UI_MODE_NIGHT_MASK) and compares it to 32 (UI_MODE_NIGHT_YES);
        // e.g. 33 & 48 = 32 gives true, while 17 & 48 = 16 gives false.
        return (((Configuration) composer.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration())).uiMode & 48) == 32;
    }
}
