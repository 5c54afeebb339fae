package com.yg.configs;

import androidx.annotation.Keep;

/**
 * Kept whole; TenJin passes id to TenjinSDK.getInstance as the SDK key.
 */
@Keep
public class StatisticsConfig{
    public int index;
    public String id;//日志 ID 值 或  appkey
    public String path;
    public String name;
}
