/*
 * String constants used as event names. The values are Chinese labels, and the constant names
 * group them by format and stage: splash, startup, banner, interstitial, rewarded video, Max init
 * and splash steps.
 */
package com.yg.configs;

/** Names of the ad events the older ad module sends through NativeBridge. */
public class AdConfigs {
    /**
     * Every AD_ value starts with "开屏" (splash ad), so these five are splash events even though
     * their names are general.
     */
    public static final String AD_CLICK = "开屏广告点击";
    public static final String AD_REQUEST_FAIL = "开屏广告请求失败";
    public static final String AD_REQUEST_SUCCESS = "开屏广告请求成功";
    public static final String AD_SHOW_FAIL = "开屏广告展示失败";
    public static final String AD_SHOW_SUCCESS = "开屏广告展示成功";
    /**
     * Startup steps. The two SDK_INIT values mark where Max init runs, either in the Application
     * or in GameActivityInit.
     */
    public static final String APPLICATION_START = "Application启动";
    public static final String APPLICATION_SDK_INIT = "Application-Max初始化";
    /**
     * Within a group the values share a prefix, so all events of one format can be picked out by
     * that prefix.
     */
    public static final String BANNER_CALL = "总Banner调用";
    public static final String BANNER_CALL_FAIL = "总Banner调用失败";
    public static final String BANNER_NO_FILL = "Banner无填充";
    public static final String BANNER_REQUEST = "Banner请求";
    /**
     * The BIDDING_ values contain "竞价" (bidding), which keeps them apart from the plain
     * interstitial events below.
     */
    public static final String BIDDING_INTERSTITIAL_START = "插屏竞价开始";
    public static final String BIDDING_INTERSTITIAL_NO_FILL = "插屏竞价无填充";
    public static final String BIDDING_INTERSTITIAL_SHOW = "插屏竞价展示";
    public static final String GAME_ACTIVITY_INIT = "GameActivityInit";
    public static final String GAME_ACTIVITY_SDK_INIT = "GameActivityInit-Max初始化";
    public static final String INTERSTITIAL_CALL = "总插屏调用";
    public static final String INTERSTITIAL_CALL_FAIL = "总插屏调用失败";
    public static final String INTERSTITIAL_NO_FILL = "插屏无填充";
    public static final String INTERSTITIAL_PRELOAD = "插屏预加载";
    /**
     * Retries and timeouts of Max init.
     */
    public static final String MAX_INIT_RETRY = "Max初始化重试";
    public static final String MAX_INIT_TIMEOUT = "Max初始化超时";
    public static final String REWARD_VIDEO_CALL = "总激励视频调用";
    public static final String REWARD_VIDEO_CALL_FAIL = "总激励视频调用失败";
    public static final String REWARD_VIDEO_CALL_SUCCESS = "总激励视频调用成功";
    public static final String REWARD_VIDEO_CLICK = "激励视频点击";
    public static final String REWARD_VIDEO_NOT_INITIALIZED = "激励视频未初始化";
    public static final String REWARD_VIDEO_REQUEST = "激励视频请求";
    public static final String REWARD_VIDEO_REQUEST_FAIL = "激励视频请求失败";
    public static final String REWARD_VIDEO_REQUEST_SUCCESS = "激励视频请求成功";
    public static final String REWARD_VIDEO_REWARD_FAIL = "激励视频奖励失败";
    public static final String REWARD_VIDEO_REWARD_SUCCESS = "激励视频奖励成功";
    public static final String REWARD_VIDEO_SHOW_FAIL = "激励视频展示失败";
    public static final String REWARD_VIDEO_SHOW_SUCCESS = "激励视频展示成功";
    public static final String REWARD_VIDEO_START = "激励视频开始播放";
    public static final String SPLASH_STEP = "开屏步骤";
    /**
     * Unlike the other constants, this name is camel-case. Its value is the interstitial request
     * event.
     */
    public static final String interstitialEventName = "插屏请求";
}
