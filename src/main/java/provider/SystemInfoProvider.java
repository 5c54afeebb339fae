/*
 * Writes the OS API level, model, brand, language and country into the request params, reading
 * them again on each apply call, so a locale change reaches the next request.
 */
package provider;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.Map;

import params.ParamsProvider;

/**
 * The device's system: OS level, model, brand, language and country.
 */
public class SystemInfoProvider implements ParamsProvider {
    public SystemInfoProvider(Context context) {
    }

    @Override
    public void apply(Map params) {
        params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        params.put("device_model", Build.MODEL);
        params.put("device_brand", Build.BRAND);
        params.put("language", Locale.getDefault().getLanguage());
        // getCountry gives "" when the default locale has no country.
        params.put("country", Locale.getDefault().getCountry());
    }
}
