/*
 * Lists the ad formats, each pairing a numeric key with a lowercase string desc. The keys 1 to 15
 * each appear once, but not in declaration order, so ordinal() and key differ.
 */
package com.yg.configs;

public enum YouZhiAdType {
    BANNER(1,"banner"),//横幅/
    INTERSTITIAL(2,"interstitial"),//插屏/
    REWARD_VIDEO(3,"reward_video"),//奖励视频/
    /**
     * Key 4 is skipped here and given to SPLASH below, so from this constant on, key no longer
     * equals ordinal plus one.
     */
    NATIVE_BANNER(5,"native_banner"),//信息流banner
    NATIVE_INTERSTITIAL(6,"native_interstitial"),//信息流插屏/
    NATIVE(9,"native"), //信息流
    SPLASH(4, "splash"), //开屏/
    NATIVE_ICON(7,"native_icon"),//信息流icon
    INTERSTITIAL_VIDEO(8,"interstitial_video"), //插屏视频
    NATIVE_TEMPLATE(10,"native_template"), //信息流模版
    NATIVE_SPLASH(11,"native_splash"), //信息流开屏
    NATIVE_TEMPLATE_SPLASH(12,"native_template_splash"), //信息流模版开屏
    NATIVE_TEMPLATE_INTERSTITIAL(13,"native_template_interstitial"), //信息流模版插屏
    NATIVE_TEMPLATE_BANNER(14,"native_template_banner"), //信息流模版横幅
    MAIN(15,"main") //主广告
    ;
    public int key;
    public String desc;

    YouZhiAdType(int key, String desc) {
        this.key = key;
        this.desc = desc;
    }
}
