/*
 * Looks up triggers by integer key in a TriggerGroup built from the context and model, and checks
 * them. A missing key logs a warning and counts as not triggered.
 */
package com.kwai.network.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class TriggerOperator {

    @NonNull
    public final BrowserContext context;

    @NonNull
    public final TriggerGroup triggerGroup;

    @Nullable
    public Map<Integer, PageElement> triggerMap;

    @Nullable
    public Trigger getTrigger(int key) {
        TriggerGroup triggerGroup = this.triggerGroup;
        Trigger trigger;
        // A key that is present but mapped to null returns null without the warning.
        if (triggerGroup.triggers.containsKey(key)) {
            trigger = triggerGroup.triggers.get(key);
        } else {
            Logger.warn("ADBrowserLogger", "ADBaseTriggerOperator\u89e6\u53d1\u5668\u4e2d\u6ca1\u6709\u8fd9\u4e2akey: " + key);
            trigger = null;
        }
        return trigger;
    }

    public TriggerOperator(@NonNull BrowserContext context, @NonNull RiaidModel riaidModel) {
        this.context = context;
        this.triggerGroup = new TriggerGroup(context, riaidModel);
    }

    public boolean checkTrigger(int triggerId) {
        Trigger trigger = getTrigger(triggerId);
        // A missing trigger yields false rather than an exception.
        return trigger != null ? trigger.check() : false;
    }

}
