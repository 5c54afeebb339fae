/*
 * Builds interstitial and reward ad loaders by looking up a loader factory and the config service
 * through ServiceManager. Both methods follow the same three-way path. If either service is not
 * registered, they return an ErrorAdLoader holding the request config and FEATURE_INIT_ERROR. If
 * the feature switch reads false, they return an ErrorAdLoader with FEATURE_DISABLE. Otherwise
 * they hand the config to the factory. The switch check defaults to enabled, so a missing key
 * still produces a real loader.
 */
package com.kwai.network.core;

import androidx.annotation.NonNull;

import com.kuaishou.commercial.utility.ioc.ServiceManager;
import com.kwai.network.sdk.api.KwaiAdLoaderManager;

public class AdLoaderManagerImpl implements KwaiAdLoaderManager {
    @Override
    @NonNull
    public AdLoaderContract.KwaiAdLoader buildInterstitialAdLoader(@NonNull InterstitialAdTypes.KwaiRequestConfig kwaiRequestConfig) {
        // Both lookups must succeed, and a null from either counts as an uninitialised SDK.
        AdLoaderContract.LoaderService kwaiAdLoaderFactory = ServiceManager.get(InterstitialServices.KwaiAdLoaderFactory.class);
        ConfigService configService = ServiceManager.get(ConfigService.class);
        if (kwaiAdLoaderFactory == null || configService == null) {
            Logger.info("Interstitial", "Please initialize SDK.");
            // The debug line prints both service references, so a maintainer can see which one was
            // missing; a missing one prints as "null".
            StringBuilder sb = new StringBuilder();
            sb.append("interstitialAdService:");
            sb.append(kwaiAdLoaderFactory);
            sb.append("switchService:");
            sb.append(configService);
            Logger.debug("KwaiAdLoaderManagerImpl", sb.toString());
            // The caller still receives a loader object rather than an exception; it carries the
            // config and the init error code in place of a real load.
            return new ErrorAdLoader<>(kwaiRequestConfig, AdErrorTypes.AdLoadError.FEATURE_INIT_ERROR);
        } else if (isFeatureEnabled(configService, SwitchKey.SWITCH_ENABLE_FEATURE_INTERSTITIAL)) {
            Logger.info("Interstitial", "get interstitial loader.");
            return kwaiAdLoaderFactory.createKwaiAdLoaderInstance(kwaiRequestConfig);
        } else {
            Logger.info("Interstitial", "interstitial not available.");
            return new ErrorAdLoader<>(kwaiRequestConfig, AdErrorTypes.AdLoadError.FEATURE_DISABLE);
        }
    }

    @Override
    @NonNull
    public AdLoaderContract.KwaiAdLoader buildRewardAdLoader(@NonNull RewardAdTypes.AdConfig adConfig) {
        AdLoaderContract.LoaderService rewardAdService = ServiceManager.get(RewardServices.RewardAdService.class);
        ConfigService configService = ServiceManager.get(ConfigService.class);
        if (rewardAdService == null || configService == null) {
            Logger.info("Reward", "Please initialize SDK.");
            StringBuilder sb = new StringBuilder();
            sb.append("rewardAdService:");
            sb.append(rewardAdService);
            sb.append("switchService:");
            sb.append(configService);
            Logger.debug("KwaiAdLoaderManagerImpl", sb.toString());
            return new ErrorAdLoader<>(adConfig, AdErrorTypes.AdLoadError.FEATURE_INIT_ERROR);
        } else if (isFeatureEnabled(configService, SwitchKey.SWITCH_ENABLE_FEATURE_REWARD)) {
            Logger.info("Reward", "get reward loader.");
            return rewardAdService.createKwaiAdLoaderInstance(adConfig);
        } else {
            Logger.info("Reward", "reward not available.");
            return new ErrorAdLoader<>(adConfig, AdErrorTypes.AdLoadError.FEATURE_DISABLE);
        }
    }

    /**
     * Reads the boolean switch with a default of true, logs the key and the result, and returns
     * it. For example, a key the config service has no value for yields true, and the feature
     * stays on.
     */
    public final boolean isFeatureEnabled(@NonNull ConfigService configService, @NonNull ConfigKey configKey) {
        boolean a = configService.getBoolean(configKey, true);
        StringBuilder sb = new StringBuilder();
        sb.append("Service：");
        sb.append(configKey.getKey());
        sb.append(" :");
        sb.append(a);
        Logger.debug("KwaiAdLoaderManagerImpl", sb.toString());
        return a;
    }
}
