/*
 * Contract each SDK module meets: a setup call, a name and its settings holder.
 */
package sdk.module;

import settings.ConfigHolder;

public interface SdkModule {
    void initialize();
    String getModuleName();
    ConfigHolder getSettings();
}
