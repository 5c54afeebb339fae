package com.kwai.network.core;

import com.kwai.network.framework.adCommon.model.KNAdInfo;

import org.jetbrains.annotations.Nullable;

public interface AdRecord extends AdItem {
    /**
     * 广告销毁
     */
    void destroy();

    /**
     * 数据是否有效
     *
     * @return true 有效
     */
    boolean isValid();

    /**
     * 广告是否为已经加载完毕
     *
     * @return true 已经加载完毕
     */
    boolean isLoaded();

    /**
     * 获取数据创建的时间
     *
     * @return 数据创建的时间
     */
    long getCreateTime();

    /**
     * 获取广告点位配置
     *
     * @return 获取广告点位配置
     */
    @Nullable
    listener.RewardAdListener2 getAdConfig();

    /**
     * 获取trackId
     *
     * @return 获取trackId
     */
    @Nullable
    String getTrackId();


    /**
     * These accessors may all return null, so callers check before use.
     */
    @Nullable
    RiaidModel getAdSession();


    @Nullable
    KNAdInfo getAdInfo();

    @Nullable
    reward.AdRequest2 getAdMaterial();

}
