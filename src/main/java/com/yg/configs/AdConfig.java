/*
 * Holds ad placement ids, ad settings and app identity values as plain public fields with no
 * logic. @Keep stops code shrinking from removing or renaming the class, so any code that reads or
 * fills these fields by name still finds them under these exact names. Each field is set
 * independently; no field depends on another.
 */
package com.yg.configs;

import androidx.annotation.Keep;

@Keep
public class AdConfig {
  public String intersititia_pos_id;
  public String max_intersititia_pos_id;
  public String mrec_intersititia_pos_id;
  public String banner_pos_id;
  public String max_banner_pos_id;
  public String video_pos_id;
  public String max_video_pos_id;
  public boolean isInterstitalhideBanner;
  public String splash_pos_id;
  public String native_splash_pos_id;
  public String default_banner_configs;
  public String native_banner_configs;
  public String default_insert_ad_configs;
  public String native_insert_ad_configs;
  public String splash_default_pos_id;
  
  public String st_native_banner_pos_id;
  
  public String native_intersititial_pos_id; //插屏
  public String native_banner_pos_id; //banner
  public String native_float_win_pos_id;
  
  public String new_native_intersititial_pos_id; //插屏
  public String new_native_banner_pos_id; //banner
  public String native_floaticon_pos_id;
  
  public String topon_native_floaticon_pos_id;
  /**
   * The int and boolean fields default to 0 and false when never set, unlike the String fields,
   * which default to null.
   */
  public int refresh_banner_ad_time;
  public int is_Over_Ban;
  public String native_noble_intersititial_pos_id;
  public String unified_intersititial_video_pos_id;
  public String intersititia_new_pos_id;
  public String native_insertad_config;
  public String full_screen_video_pos_id;
  public String topon_app_key;
  public String topon_app_id;
  public String topon_native_banner_configs;
  public String topon_video_pos_id;
  public String topon_default_insert_ad_configs;
  public String topon_native_insert_ad_configs;
  public String topon_unified_intersititial_video_pos_id;
  public String topon_default_banner_configs;
  public String topon_splash_pos_id;
  public String topon_splash_default_config;
  public String hotCloudKey;
  
  public boolean isSceneRefresh;
  
  /**
   * id, name and path are the same three fields that ShareConfig holds.
   */
  public int id;
  public String name;
  public String path;
  public String app_id;
  public String app_key;
  public String mainClass;
  public String copyright_owner;
  public String appSecret;
  public String register_num;
  /**
   * Stored as a String rather than a boolean like isLogin, so a reader must interpret its text
   * itself.
   */
  public String is_show_topon;
  public boolean isLogin;
}
