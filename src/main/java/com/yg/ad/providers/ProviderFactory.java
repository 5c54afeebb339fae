/*
 * Maps a configured platform name to a provider class in this package and builds it by reflection
 * through its (Context, ProviderConfig) constructor. Unknown names, a refused AdMob request and
 * reflection or cast errors all end as a null return, so callers must check for null.
 */
package com.yg.ad.providers;

import android.content.Context;

import com.yg.ad.core.AdConfig;
import com.yg.ad.core.ProviderConfig;

import java.lang.reflect.Constructor;

/**
 * Provider 工厂类
 * 根据配置创建对应的 Provider 实例
 */
public class ProviderFactory {
    
    private static final String PROVIDER_PACKAGE = "com.yg.ad.providers.";
    
    /**
     * 根据配置创建 Provider 实例
     * 
     * @param context Context
     * @param config Provider 配置
     * @return BaseProvider 实例
     */
    public static BaseProvider createProvider(Context context, ProviderConfig config) {
        // A null context, config or name returns null without trying reflection.
        if (config == null || context == null) {
            return null;
        }
        
        String providerName = config.name;
        if (providerName == null) {
            return null;
        }
        
        try {
            // 通过反射创建 Provider 实例
            Class<?> providerClass = Class.forName(getProviderClassName(providerName));
            // The target class needs a public constructor taking exactly Context and
            // ProviderConfig, and it must extend BaseProvider, or the cast fails and null is
            // returned.
            Constructor<?> constructor = providerClass.getConstructor(
                Context.class, ProviderConfig.class);
            return (BaseProvider) constructor.newInstance(context, config);
        } catch (Exception e) {
            // Every failure, including unknown names, is printed and turned into null.
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 根据平台名称获取 Provider 类名
     */
    private static String getProviderClassName(String providerName) throws ClassNotFoundException {
        // Matching ignores case, so "Carty" and "CARTY" both resolve to CartyProvider.
        String normalized = providerName.toLowerCase();
        switch (normalized) {
            case "admob":
                // When AdConfig.debugEnabled is set, "admob" throws; createProvider catches the
                // exception and returns null.
                if(AdConfig.debugEnabled){
                    throw new IllegalArgumentException("Admob not support RU device");
                }
                return PROVIDER_PACKAGE + "AdMobProvider";
            case "max":
                return PROVIDER_PACKAGE + "MaxProvider";
            case "topon":
                return PROVIDER_PACKAGE + "TopOnProvider";
            case "tradplus":
                return PROVIDER_PACKAGE + "TradPlusProvider";
            case "oppo":
                return PROVIDER_PACKAGE +"OppoProvider";
            case "pangle":
                return PROVIDER_PACKAGE +"PangleProvider";
            case "carty":
                return PROVIDER_PACKAGE +"CartyProvider";
            case "columbus":
                return PROVIDER_PACKAGE +"ColumbusProvider";
            default:
                // Any name not listed above ends here and leads to a null provider.
                throw new ClassNotFoundException("Unknown provider: " + providerName);
        }
    }
}
