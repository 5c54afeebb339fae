package com.brilano.sdk.sdk.core;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int brilano_browser_close_icon = 0x7f080588;
        public static int brilano_core_blue_corner_button_bg = 0x7f080589;
        public static int brilano_core_icon_close = 0x7f08058a;
        public static int brilano_core_loading = 0x7f08058b;
        public static int brilano_core_warn_icon = 0x7f08058c;
        public static int brilano_interstitial_loading_default = 0x7f08058d;
        public static int brilano_myoffer_ad_logo_default = 0x7f08058e;
        public static int brilano_myoffer_arrow_down_v2 = 0x7f08058f;
        public static int brilano_myoffer_base_close_icon = 0x7f080590;
        public static int brilano_myoffer_bg_banner = 0x7f080591;
        public static int brilano_myoffer_bg_banner_native = 0x7f080592;
        public static int brilano_myoffer_bg_btn_cta_banner_radius_24 = 0x7f080593;
        public static int brilano_myoffer_bg_circle_white = 0x7f080594;
        public static int brilano_myoffer_bg_feedback_button = 0x7f080595;
        public static int brilano_myoffer_bg_shake_thumb_hint = 0x7f080596;
        public static int brilano_myoffer_close_icon = 0x7f080597;
        public static int brilano_myoffer_feedback_icon = 0x7f080598;
        public static int brilano_myoffer_finger_white_v1 = 0x7f080599;
        public static int brilano_myoffer_half_screen_bg_feedback_normal = 0x7f08059a;
        public static int brilano_myoffer_half_screen_bg_feedback_pressed = 0x7f08059b;
        public static int brilano_myoffer_invalid_button_shape = 0x7f08059c;
        public static int brilano_myoffer_left_white_arrow = 0x7f08059d;
        public static int brilano_myoffer_native_bg_desc = 0x7f08059e;
        public static int brilano_myoffer_panel_textview_banner = 0x7f08059f;
        public static int brilano_myoffer_shake_icon = 0x7f0805a0;
        public static int brilano_myoffer_splash_ad_label_bg = 0x7f0805a1;
        public static int brilano_myoffer_splash_bg_info = 0x7f0805a2;
        public static int brilano_myoffer_splash_bg_rectangle_btn_cta_asseblem = 0x7f0805a3;
        public static int brilano_myoffer_splash_bg_skip = 0x7f0805a4;
        public static int brilano_myoffer_video_mute_icon = 0x7f0805a5;
        public static int brilano_myoffer_video_mute_v2 = 0x7f0805a6;
        public static int brilano_myoffer_video_no_mute_v2 = 0x7f0805a7;
        public static int brilano_player_view_placeholder_icon = 0x7f0805a8;

        private drawable() {
        }
    }

    public static final class layout {
        public static int brilano_base_myoffer_media_ad_view = 0x7f0d02be;
        public static int brilano_interstitial_loading_layout = 0x7f0d02bf;
        public static int brilano_myoffer_banner_ad_layout_template = 0x7f0d02c0;
        public static int brilano_myoffer_banner_native_ad_layout_300x250 = 0x7f0d02c1;
        public static int brilano_myoffer_banner_native_ad_layout_320x50 = 0x7f0d02c2;
        public static int brilano_myoffer_banner_native_ad_layout_320x90 = 0x7f0d02c3;
        public static int brilano_myoffer_banner_native_ad_layout_728x90 = 0x7f0d02c4;
        public static int brilano_myoffer_banner_native_ad_layout_no_main_res_320x90 = 0x7f0d02c5;
        public static int brilano_myoffer_feedback_button = 0x7f0d02c6;
        public static int brilano_myoffer_half_screen_empty_info = 0x7f0d02c7;
        public static int brilano_myoffer_half_screen_horizontal = 0x7f0d02c8;
        public static int brilano_myoffer_half_screen_vertical = 0x7f0d02c9;
        public static int brilano_myoffer_include_4_element = 0x7f0d02ca;
        public static int brilano_myoffer_include_4_element_banner = 0x7f0d02cb;
        public static int brilano_myoffer_include_4_element_with_feedback = 0x7f0d02cc;
        public static int brilano_myoffer_include_guide2click_container = 0x7f0d02cd;
        public static int brilano_myoffer_include_guide2click_mask = 0x7f0d02ce;
        public static int brilano_myoffer_include_invalid_button = 0x7f0d02cf;
        public static int brilano_myoffer_include_splash_ad_layout_ad_label = 0x7f0d02d0;
        public static int brilano_myoffer_include_splash_ad_layout_skip_area = 0x7f0d02d1;
        public static int brilano_myoffer_media_ad_view = 0x7f0d02d2;
        public static int brilano_myoffer_panel_view_bottom_banner = 0x7f0d02d3;
        public static int brilano_myoffer_panel_view_bottom_banner_without_icon = 0x7f0d02d4;
        public static int brilano_myoffer_panel_view_empty_info = 0x7f0d02d5;
        public static int brilano_myoffer_panel_view_endcard_horizontal_portrait = 0x7f0d02d6;
        public static int brilano_myoffer_panel_view_endcard_landscape = 0x7f0d02d7;
        public static int brilano_myoffer_panel_view_endcard_landscape_without_icon = 0x7f0d02d8;
        public static int brilano_myoffer_panel_view_endcard_portrait_without_icon = 0x7f0d02d9;
        public static int brilano_myoffer_panel_view_endcard_vertical_portrait = 0x7f0d02da;
        public static int brilano_myoffer_panel_view_full_screen_empty_info = 0x7f0d02db;
        public static int brilano_myoffer_panel_view_horizontal = 0x7f0d02dc;
        public static int brilano_myoffer_panel_view_horizontal_without_icon = 0x7f0d02dd;
        public static int brilano_myoffer_panel_view_letter = 0x7f0d02de;
        public static int brilano_myoffer_panel_view_vertical = 0x7f0d02df;
        public static int brilano_myoffer_panel_view_vertical_without_icon = 0x7f0d02e0;
        public static int brilano_myoffer_simple_guide_to_click_cta = 0x7f0d02e1;
        public static int brilano_myoffer_splash_ad_layout_asseblem_vertical_land = 0x7f0d02e2;
        public static int brilano_myoffer_splash_ad_layout_asseblem_vertical_port = 0x7f0d02e3;
        public static int brilano_myoffer_template_left_image = 0x7f0d02e4;
        public static int brilano_myoffer_template_left_text = 0x7f0d02e5;
        public static int brilano_myoffer_template_text_float = 0x7f0d02e6;
        public static int brilano_myoffer_template_top_image = 0x7f0d02e7;
        public static int brilano_myoffer_template_top_text = 0x7f0d02e8;
        public static int brilano_myoffer_thirdparty_full_screen = 0x7f0d02e9;
        public static int brilano_privace_policy_layout = 0x7f0d02ea;
        public static int brilano_web_load_fail_refresh = 0x7f0d02eb;

        private layout() {
        }
    }

    public static final class style {
        public static int brilano_myoffer_banner_privacy_text_style = 0x7f1405ae;
        public static int brilano_myoffer_half_screen = 0x7f1405af;
        public static int brilano_myoffer_half_screen_fit_by_o = 0x7f1405b0;
        public static int brilano_myoffer_single_line = 0x7f1405b1;
        public static int brilano_myoffer_single_line_nofontpadding = 0x7f1405b2;
        public static int brilano_style_full_screen_translucent_dialog = 0x7f1405b3;
        public static int brilano_system_dialog = 0x7f1405b4;

        private style() {
        }
    }

    public static final class dimen {
        public static int brilano_myoffer_ad_choice_margin_bottom = 0x7f070703;
        public static int brilano_myoffer_ad_choice_margin_right = 0x7f070704;
        public static int brilano_myoffer_ad_choice_margin_right_media_view = 0x7f070705;
        public static int brilano_myoffer_banner_ad_logo_height = 0x7f070706;
        public static int brilano_myoffer_banner_ad_logo_height_l = 0x7f070707;
        public static int brilano_myoffer_banner_ad_logo_height_s = 0x7f070708;
        public static int brilano_myoffer_banner_ad_logo_height_xs = 0x7f070709;
        public static int brilano_myoffer_banner_ad_logo_width = 0x7f07070a;
        public static int brilano_myoffer_banner_ad_logo_width_l = 0x7f07070b;
        public static int brilano_myoffer_banner_ad_logo_width_s = 0x7f07070c;
        public static int brilano_myoffer_banner_ad_logo_width_xs = 0x7f07070d;
        public static int brilano_myoffer_half_screen_button_size = 0x7f07070e;
        public static int brilano_myoffer_half_screen_desc_size_landscape = 0x7f07070f;
        public static int brilano_myoffer_half_screen_desc_size_portrait = 0x7f070710;
        public static int brilano_myoffer_half_screen_feedback_button_padding_left_right = 0x7f070711;
        public static int brilano_myoffer_half_screen_feedback_button_padding_top_bottom = 0x7f070712;
        public static int brilano_myoffer_half_screen_icon_size = 0x7f070713;
        public static int brilano_myoffer_half_screen_title_size_landscape = 0x7f070714;
        public static int brilano_myoffer_half_screen_title_size_portrait = 0x7f070715;
        public static int brilano_myoffer_landscape_banner_cta_max_width = 0x7f070716;
        public static int brilano_myoffer_landscape_banner_cta_padding_horizontal = 0x7f070717;
        public static int brilano_myoffer_normal_ad_logo_height = 0x7f070718;
        public static int brilano_myoffer_normal_ad_logo_width = 0x7f070719;
        public static int brilano_myoffer_panel_text_size_large = 0x7f07071a;
        public static int brilano_myoffer_panel_text_size_middle = 0x7f07071b;
        public static int brilano_myoffer_panel_text_size_small = 0x7f07071c;
        public static int brilano_myoffer_splash_cta_height = 0x7f07071d;
        public static int brilano_myoffer_splash_cta_padding_horizontal = 0x7f07071e;
        public static int brilano_myoffer_splash_cta_padding_horizontal_v2 = 0x7f07071f;
        public static int brilano_myoffer_splash_cta_text_size = 0x7f070720;
        public static int brilano_myoffer_spread_max_distance_large = 0x7f070721;
        public static int brilano_myoffer_spread_max_distance_normal = 0x7f070722;
        public static int brilano_myoffer_template_margin_bottom = 0x7f070723;
        public static int brilano_myoffer_template_margin_white = 0x7f070724;

        private dimen() {
        }
    }

    public static final class color {
        public static int brilano_color_40000000 = 0x7f06061c;
        public static int brilano_color_73000000 = 0x7f06061d;
        public static int brilano_color_99000000 = 0x7f06061e;
        public static int brilano_color_999999 = 0x7f06061f;
        public static int brilano_color__confirm_dialog_continue = 0x7f060620;
        public static int brilano_color_cccccc = 0x7f060621;
        public static int brilano_color_confirm_dialog_line = 0x7f060622;
        public static int brilano_color_cta_text = 0x7f060623;
        public static int brilano_color_d9ffffff = 0x7f060624;
        public static int brilano_color_ff000000 = 0x7f060625;
        public static int brilano_color_red_packet_glod = 0x7f060626;
        public static int brilano_color_red_packet_glod2 = 0x7f060627;
        public static int brilano_color_reload_button = 0x7f060628;
        public static int brilano_color_spread = 0x7f060629;
        public static int brilano_dailog_background_color = 0x7f06062a;
        public static int brilano_splash_background_color = 0x7f06062b;
        public static int brilano_splash_cta_color_single = 0x7f06062c;

        private color() {
        }
    }

    public static final class id {
        public static int brilano_base_media_ad_close = 0x7f0a07af;
        public static int brilano_base_media_view_content = 0x7f0a07b0;
        public static int brilano_gdpr_btn_area = 0x7f0a07b1;
        public static int brilano_interstitial_iv_loading = 0x7f0a07b2;
        public static int brilano_interstitial_tv_loading = 0x7f0a07b3;
        public static int brilano_ll_title_desc = 0x7f0a07b4;
        public static int brilano_myoffer_ad_lable = 0x7f0a07b5;
        public static int brilano_myoffer_ad_local_logo = 0x7f0a07b6;
        public static int brilano_myoffer_ad_logo = 0x7f0a07b7;
        public static int brilano_myoffer_ad_logo_container = 0x7f0a07b8;
        public static int brilano_myoffer_banner_ad_desc = 0x7f0a07b9;
        public static int brilano_myoffer_banner_ad_from = 0x7f0a07ba;
        public static int brilano_myoffer_banner_ad_install_btn = 0x7f0a07bb;
        public static int brilano_myoffer_banner_ad_logo_container = 0x7f0a07bc;
        public static int brilano_myoffer_banner_ad_title = 0x7f0a07bd;
        public static int brilano_myoffer_banner_center_line = 0x7f0a07be;
        public static int brilano_myoffer_banner_center_line2 = 0x7f0a07bf;
        public static int brilano_myoffer_banner_close = 0x7f0a07c0;
        public static int brilano_myoffer_banner_desc = 0x7f0a07c1;
        public static int brilano_myoffer_banner_icon = 0x7f0a07c2;
        public static int brilano_myoffer_banner_icon_container = 0x7f0a07c3;
        public static int brilano_myoffer_banner_root = 0x7f0a07c4;
        public static int brilano_myoffer_banner_self_ad_logo = 0x7f0a07c5;
        public static int brilano_myoffer_banner_self_ad_logo_label = 0x7f0a07c6;
        public static int brilano_myoffer_banner_template_view = 0x7f0a07c7;
        public static int brilano_myoffer_banner_view_id = 0x7f0a07c8;
        public static int brilano_myoffer_btn_close_id = 0x7f0a07c9;
        public static int brilano_myoffer_btn_close_shade_id = 0x7f0a07ca;
        public static int brilano_myoffer_btn_mute_id = 0x7f0a07cb;
        public static int brilano_myoffer_button_group = 0x7f0a07cc;
        public static int brilano_myoffer_center_line1 = 0x7f0a07cd;
        public static int brilano_myoffer_center_line2 = 0x7f0a07ce;
        public static int brilano_myoffer_count_down_view_id = 0x7f0a07cf;
        public static int brilano_myoffer_feedback_ll_id = 0x7f0a07d0;
        public static int brilano_myoffer_fl_invalid_btn = 0x7f0a07d1;
        public static int brilano_myoffer_four_element_container = 0x7f0a07d2;
        public static int brilano_myoffer_four_element_container_subinfo = 0x7f0a07d3;
        public static int brilano_myoffer_function_manage = 0x7f0a07d4;
        public static int brilano_myoffer_guide2click_container = 0x7f0a07d5;
        public static int brilano_myoffer_guide2click_mask = 0x7f0a07d6;
        public static int brilano_myoffer_guide_to_click_finger = 0x7f0a07d7;
        public static int brilano_myoffer_include_4_element = 0x7f0a07d8;
        public static int brilano_myoffer_invalid_btn = 0x7f0a07d9;
        public static int brilano_myoffer_iv_banner_icon = 0x7f0a07da;
        public static int brilano_myoffer_ll_ad_mute = 0x7f0a07db;
        public static int brilano_myoffer_ll_title_desc_container = 0x7f0a07dc;
        public static int brilano_myoffer_ll_top_content = 0x7f0a07dd;
        public static int brilano_myoffer_main_resouce_container = 0x7f0a07de;
        public static int brilano_myoffer_media_ad_bg_blur = 0x7f0a07df;
        public static int brilano_myoffer_media_ad_container = 0x7f0a07e0;
        public static int brilano_myoffer_media_ad_cta = 0x7f0a07e1;
        public static int brilano_myoffer_media_ad_cta_container = 0x7f0a07e2;
        public static int brilano_myoffer_media_ad_icon = 0x7f0a07e3;
        public static int brilano_myoffer_media_ad_main_image = 0x7f0a07e4;
        public static int brilano_myoffer_media_ad_main_image_container = 0x7f0a07e5;
        public static int brilano_myoffer_panel_cta_layout = 0x7f0a07e6;
        public static int brilano_myoffer_panel_view_blank = 0x7f0a07e7;
        public static int brilano_myoffer_permission_manage = 0x7f0a07e8;
        public static int brilano_myoffer_player_view_cover_icon_id = 0x7f0a07e9;
        public static int brilano_myoffer_player_view_cover_img_id = 0x7f0a07ea;
        public static int brilano_myoffer_player_view_id = 0x7f0a07eb;
        public static int brilano_myoffer_player_view_progress_bar_id = 0x7f0a07ec;
        public static int brilano_myoffer_privacy_agreement = 0x7f0a07ed;
        public static int brilano_myoffer_publisher_name = 0x7f0a07ee;
        public static int brilano_myoffer_rl = 0x7f0a07ef;
        public static int brilano_myoffer_rl_root = 0x7f0a07f0;
        public static int brilano_myoffer_rl_title = 0x7f0a07f1;
        public static int brilano_myoffer_splash_ad_bottom_container = 0x7f0a07f2;
        public static int brilano_myoffer_splash_ad_content_image_area = 0x7f0a07f3;
        public static int brilano_myoffer_splash_ad_cta_layout = 0x7f0a07f4;
        public static int brilano_myoffer_splash_ad_lable = 0x7f0a07f5;
        public static int brilano_myoffer_splash_ad_lable_area = 0x7f0a07f6;
        public static int brilano_myoffer_splash_ad_title = 0x7f0a07f7;
        public static int brilano_myoffer_splash_bg = 0x7f0a07f8;
        public static int brilano_myoffer_splash_desc = 0x7f0a07f9;
        public static int brilano_myoffer_splash_icon = 0x7f0a07fa;
        public static int brilano_myoffer_splash_skip = 0x7f0a07fb;
        public static int brilano_myoffer_splash_skip_area = 0x7f0a07fc;
        public static int brilano_myoffer_splash_skip_shade_area = 0x7f0a07fd;
        public static int brilano_myoffer_template_bg_desc = 0x7f0a07fe;
        public static int brilano_myoffer_title_desc = 0x7f0a07ff;
        public static int brilano_myoffer_tv_banner_desc = 0x7f0a0800;
        public static int brilano_myoffer_tv_banner_title = 0x7f0a0801;
        public static int brilano_myoffer_tv_reward_tip = 0x7f0a0802;
        public static int brilano_myoffer_version_name = 0x7f0a0803;
        public static int brilano_myoffer_wave_anim_image = 0x7f0a0804;
        public static int brilano_myoffer_wave_anim_image2 = 0x7f0a0805;
        public static int brilano_policy_agree_view = 0x7f0a0806;
        public static int brilano_policy_content_view = 0x7f0a0807;
        public static int brilano_policy_loading_view = 0x7f0a0808;
        public static int brilano_policy_reject_view = 0x7f0a0809;
        public static int brilano_policy_webview_area = 0x7f0a080a;
        public static int brilano_tips = 0x7f0a080b;
        public static int brilano_tips_area = 0x7f0a080c;
        public static int brilano_web_load_fail_refresh = 0x7f0a080d;

        private id() {
        }
    }

    public static final class string {
        public static int brilano_adx_sdk_check_tips_confirm = 0x7f13031f;
        public static int brilano_adx_sdk_check_tips_miss_adapter = 0x7f130320;
        public static int brilano_adx_sdk_check_tips_miss_sdk = 0x7f130321;
        public static int brilano_adx_sdk_check_tips_title = 0x7f130322;
        public static int brilano_basead_ad_text = 0x7f130323;
        public static int brilano_click_to_get_reward = 0x7f130324;
        public static int brilano_interstitial_text_loading_default = 0x7f130325;
        public static int brilano_interstitial_text_next_play = 0x7f130326;
        public static int brilano_location_allow = 0x7f130327;
        public static int brilano_location_ask_title = 0x7f130328;
        public static int brilano_location_deny = 0x7f130329;
        public static int brilano_myoffer_cta_install_now = 0x7f13032a;
        public static int brilano_myoffer_cta_learn_more = 0x7f13032b;
        public static int brilano_myoffer_panel_funtion = 0x7f13032c;
        public static int brilano_myoffer_panel_permission = 0x7f13032d;
        public static int brilano_myoffer_panel_privacy = 0x7f13032e;
        public static int brilano_myoffer_panel_version = 0x7f13032f;
        public static int brilano_myoffer_shake_full_title = 0x7f130330;
        public static int brilano_myoffer_shake_full_title_download_type = 0x7f130331;
        public static int brilano_myoffer_splash_skip_text = 0x7f130332;
        public static int brilano_reward_in_close = 0x7f130333;
        public static int brilano_reward_none_for_click = 0x7f130334;
        public static int brilano_splash_ad_container_error = 0x7f130335;
        public static int brilano_splash_mix_inter_will_close = 0x7f130336;
        public static int brilano_web_download_file_cancel = 0x7f130337;
        public static int brilano_web_download_file_confirm = 0x7f130338;
        public static int brilano_web_download_file_confirm_title = 0x7f130339;
        public static int brilano_web_land_page_dialog_stay = 0x7f13033a;
        public static int brilano_web_land_page_dialog_title = 0x7f13033b;
        public static int brilano_web_land_page_dialog_yes = 0x7f13033c;
        public static int brilano_web_load_fail_hint = 0x7f13033d;
        public static int brilano_web_load_fail_refresh = 0x7f13033e;

        private string() {
        }
    }
}
