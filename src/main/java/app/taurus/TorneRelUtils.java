/*
 * Reports every parameter set as unsupported and takes adapter initialization calls without acting
 * on them.
 */
package app.taurus;

import android.content.Context;

import com.tornerel.tax.utils.TorneRelHelper;

import java.util.Map;

public abstract class TorneRelUtils {
    public static boolean isSupported(TorneRelHelper.z_2 params) {
        return false;
    }

    public static void initAdapter(
        TorneRelHelper.z_2 params,
        Context context,
        String adType,
        String placementId,
        Map extras) {
    }
}
