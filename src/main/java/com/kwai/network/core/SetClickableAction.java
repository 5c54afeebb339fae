/*
 * Sets the clickable state of the view found under the key data.value. Invalid keys are rejected
 * first; then the elements in viewMap are searched for a provider of that key, and data.enabled is
 * applied to its view. Each failure step logs a warning and returns false, and true means
 * setClickable was called.
 */
package com.kwai.network.core;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Map;

public class SetClickableAction extends ComponentBinding<FeatureToggle> {
    @NonNull
    public final Map<Integer, PageElement> viewMap;

    @Override
    public boolean execute() {

        if (!ViewKeys.isValid(data.value)) {
            Logger.warn("ADBrowserLogger", "ADClickableAction viewKey不合法:" + data.value);
            return false;
        }
        Map<Integer, PageElement> viewMap = this.viewMap;
        int key = data.value;

        Pair<PageElement, ViewProvider> result = null;
        // Entries with a null element or a null root are skipped. The first element whose provider
        // lookup matches wins, so if several hold the key, the map's iteration order decides.
        for (Map.Entry<Integer, PageElement> entry : viewMap.entrySet()) {
            PageElement value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (value.getRoot() == null) {
                continue;
            }
            ViewProvider viewProvider = value.findViewProvider(key);
            if (viewProvider != null) {
                result = Pair.create(value, viewProvider);
                break;
            }
        }
        if (result == null || result.second == null) {
            Logger.warn("ADBrowserLogger", "ADClickableAction 没有找到的对应的view:" + data.value);
            return false;
        }

        View view = ((ViewProvider) result.second).getView();
        // A provider can be found and still have no view; that counts as a failure too.
        if (view == null) {
            Logger.warn("ADBrowserLogger", "ADClickableAction 没有找到的对应的可点击的view:" + data.value);
            return false;
        }
        Logger.debug("ADBrowserLogger", "ADClickableAction setClickable:" + data.enabled + " viewKey: " + data.value );
        view.setClickable(data.enabled);

        return true;
    }

    public SetClickableAction(@NonNull BrowserContext browserContext, @NonNull Map<Integer, PageElement> viewMap, @NonNull FeatureToggle data) {
        super(browserContext, data);
        this.viewMap = viewMap;
    }
}
