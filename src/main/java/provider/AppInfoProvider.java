/*
 * Fills a request's parameter map with the app's identity: two DebugSettings values under keys
 * that StringUtils.unmaskValue returns for text slots, the package name, SdkCore.version and the
 * installed versionName. Entries go into the caller's map and replace any entry with the same key.
 */
package provider;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.yg.common.StringUtils;

import java.util.Map;

import app.sdkinit.SdkCore;
import app.text.TextSlots;
import core.DebugSettings;
import params.ParamsProvider;

/**
 * The app's identity: app id and channel given to setup, package, version and SDK version.
 */
public class AppInfoProvider implements ParamsProvider {
    private final Context context;

    public AppInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public void apply(Map params) {
        params.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotD), DebugSettings.appId);
        params.put(StringUtils.unmaskValue(TextSlots.lowerTextSlotE), DebugSettings.appKey);
        params.put("pkg", context.getPackageName());
        params.put("sdk_ver", SdkCore.version);
        try {
            // Flag 0 asks for no extra package details, because only versionName is read. If the
            // lookup throws, app_ver is left out and the four entries above stay in the map.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("app_ver", info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
