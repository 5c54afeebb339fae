/*
 * An instance adds the id it was built with to a parameter map, and the static helpers read the id
 * through Google Play services' AdvertisingIdClient.
 */
package provider;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Map;

import core.DebugSettings;
import params.ParamsProvider;

/**
 * Reads the Google advertising id (blocking: call it off the main thread) and, as a params
 * provider, adds a known id to requests as "gaid".
 */
public class AdIdProvider implements ParamsProvider {
    private final String adId;

    public AdIdProvider(String adId) {
        this.adId = adId;
    }

    @Override
    public void apply(Map params) {
        // Replaces any gaid entry the map already held with the id given to the constructor.
        params.put("gaid", adId);
    }

    /**
     * Returns "" when the id can't be read; a read id is kept as DebugSettings.getGaid().
     */
    public static String getAdvertisingId(Context context) {
        try {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            // A blank id counts as unreadable: it is neither stored nor returned, and the method
            // falls through to "".
            if (!DebugSettings.isBlank(id)) {
                DebugSettings.gaid = id;
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same result as getAdvertisingId, blocking included.
     */
    public static String getAdId(Context context) {
        return getAdvertisingId(context);
    }
}
