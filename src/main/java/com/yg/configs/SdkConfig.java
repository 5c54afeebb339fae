/*
 * Carries SDK-wide settings: channel, app id, version, ad settings, engine type, and the lists of
 * statistics and payment module configs.
 */
package com.yg.configs;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SdkConfig {
    public String channel;
    public String yw_app_id;
    public String version;
    public String adName;
    public String ad_class_path;
    public List<StatisticsConfig> statisticsConfig;
    public List<PayConfig> payConfig;
    public String engineType;
}
