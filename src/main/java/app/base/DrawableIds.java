/*
 * Every value here is written out as a literal rather than copied from R, unlike the sibling id
 * classes, so the compiler never checks it against the generated R class. The constants are
 * grouped by leading name, with blank lines mostly where runs of values are skipped.
 */
package app.base;

/**
 * Drawable ids held as compile-time int constants. Java inlines them into every class that reads
 * them, so a changed value reaches those classes only after they are recompiled.
 */
public final class DrawableIds {

    /**
     * Values rise strictly in name order, mostly by one, so no two names share an id. Some steps
     * skip values, e.g. ads_close_button_circle 2131165278 to ads_info 2131165280.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_list_divider_material = 2131165232;
    public static final int abc_list_divider_mtrl_alpha = 2131165233;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    public static final int abc_popup_background_mtrl_mult = 2131165245;
    public static final int abc_ratingbar_indicator_material = 2131165246;
    public static final int abc_ratingbar_material = 2131165247;
    public static final int abc_ratingbar_small_material = 2131165248;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material = 2131165254;
    public static final int abc_seekbar_tick_mark_material = 2131165255;
    public static final int abc_seekbar_track_material = 2131165256;
    public static final int abc_spinner_mtrl_am_alpha = 2131165257;
    public static final int abc_spinner_textfield_background_material = 2131165258;
    public static final int abc_switch_thumb_material = 2131165259;
    public static final int abc_switch_track_mtrl_alpha = 2131165260;
    public static final int abc_tab_indicator_material = 2131165261;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material = 2131165263;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_material = 2131165274;
    public static final int abc_vector_test = 2131165275;
    public static final int action_clear_icon = 2131165276;
    /**
     * From action_clear_icon 2131165276 through ads_close_button_circle 2131165278, each name
     * still takes the next value.
     */
    public static final int ads_close_button = 2131165277;
    public static final int ads_close_button_circle = 2131165278;
    /**
     * This breaks the run that started at 2131165190: 2131165279 belongs to no name here.
     */
    public static final int ads_info = 2131165280;
    public static final int ads_logo = 2131165281;
    /**
     * Jumps 26 above ads_logo 2131165281, so the 25 values between have no name in this class.
     */
    public static final int app_rec_rate_icon = 2131165307;


    /**
     * Resumes 7 above app_rec_rate_icon 2131165307.
     */
    public static final int avd_hide_password = 2131165314;
    public static final int avd_show_password = 2131165315;

    /**
     * Starts 7 above avd_show_password 2131165315, then runs without a break to 2131165329.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165322;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165323;
    public static final int btn_checkbox_unchecked_mtrl = 2131165324;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165325;
    public static final int btn_radio_off_mtrl = 2131165326;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165327;
    public static final int btn_radio_on_mtrl = 2131165328;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165329;



    /**
     * Starts 33 above btn_radio_on_to_off_mtrl_animation 2131165329.
     */
    public static final int checkbox_checked = 2131165362;
    public static final int checkbox_selector = 2131165363;
    public static final int checkbox_uncheck = 2131165364;
    public static final int circle_bg_black = 2131165365;
    /**
     * Skips 2131165366 and 2131165367 after circle_bg_black.
     */
    public static final int default_listview_seletor = 2131165368;


    /**
     * Skips 2131165369, then runs without a break to feedback_edittext_bg 2131165376.
     */
    public static final int design_bottom_navigation_item_background = 2131165370;
    public static final int design_fab_background = 2131165371;
    public static final int design_ic_visibility = 2131165372;
    public static final int design_ic_visibility_off = 2131165373;
    public static final int design_password_eye = 2131165374;
    public static final int design_snackbar_background = 2131165375;
    public static final int feedback_edittext_bg = 2131165376;

    /**
     * Starts 25 above feedback_edittext_bg 2131165376.
     */
    public static final int home_black = 2131165401;
    public static final int ic_calendar_black_24dp = 2131165402;
    public static final int ic_clear_black_24dp = 2131165403;
    public static final int ic_dot_off = 2131165404;
    public static final int ic_dot_on = 2131165405;
    public static final int ic_edit_black_24dp = 2131165406;
    public static final int ic_keyboard_arrow_left_black_24dp = 2131165407;
    public static final int ic_keyboard_arrow_right_black_24dp = 2131165408;

    /**
     * Skips 2131165409 after ic_keyboard_arrow_right_black_24dp 2131165408.
     */
    public static final int ic_menu_arrow_down_black_24dp = 2131165410;
    public static final int ic_menu_arrow_up_black_24dp = 2131165411;
    public static final int ic_mtrl_checked_circle = 2131165412;
    public static final int ic_mtrl_chip_checked_black = 2131165413;
    public static final int ic_mtrl_chip_checked_circle = 2131165414;
    public static final int ic_mtrl_chip_close_circle = 2131165415;
    public static final int icon_cancel = 2131165416;
    public static final int icon_check = 2131165417;

    /**
     * Skips 2131165418 after icon_check 2131165417.
     */
    public static final int icon_info_gray = 2131165419;
    public static final int icon_more = 2131165420;
    public static final int icon_more_app_gray = 2131165421;
    public static final int icon_new_gray = 2131165422;
    public static final int icon_privacy_gray = 2131165423;
    public static final int icon_rate_gray = 2131165424;
    public static final int icon_settings = 2131165425;
    public static final int icon_share_gray = 2131165426;
    public static final int icon_tips_gray = 2131165427;
    public static final int icon_user_settings = 2131165428;


    /**
     * Starts 9 above icon_user_settings 2131165428.
     */
    public static final int material_background = 2131165437;
    public static final int material_background_pressed = 2131165438;
    public static final int material_button = 2131165439;

    /**
     * Skips 2131165440 to 2131165443 after material_button 2131165439.
     */
    public static final int mtrl_dialog_background = 2131165444;
    public static final int mtrl_dropdown_arrow = 2131165445;
    public static final int mtrl_ic_arrow_drop_down = 2131165446;
    public static final int mtrl_ic_arrow_drop_up = 2131165447;
    public static final int mtrl_ic_cancel = 2131165448;
    public static final int mtrl_ic_error = 2131165449;
    public static final int mtrl_popupmenu_background = 2131165450;
    public static final int mtrl_popupmenu_background_dark = 2131165451;
    public static final int mtrl_tabs_default_indicator = 2131165452;

    /**
     * This group follows mtrl_tabs_default_indicator 2131165452 with no skipped value, so a blank
     * line does not always mark a gap.
     */
    public static final int music_item_bg = 2131165453;
    public static final int music_pause = 2131165454;
    public static final int music_start = 2131165455;
    public static final int music_thumb = 2131165456;
    public static final int navigation_empty_icon = 2131165457;
    public static final int notification_action_background = 2131165458;
    public static final int notification_bg = 2131165459;
    public static final int notification_bg_low = 2131165460;
    public static final int notification_bg_low_normal = 2131165461;
    public static final int notification_bg_low_pressed = 2131165462;
    public static final int notification_bg_normal = 2131165463;
    public static final int notification_bg_normal_pressed = 2131165464;
    public static final int notification_icon_background = 2131165465;
    public static final int notification_template_icon_bg = 2131165466;
    public static final int notification_template_icon_low_bg = 2131165467;
    public static final int notification_tile_bg = 2131165468;
    public static final int notify_panel_notification_icon_bg = 2131165469;
    public static final int photo_album_mark = 2131165470;
    public static final int photo_empty = 2131165471;
    public static final int photo_picker_album_arrow = 2131165472;
    public static final int photo_preview_check = 2131165473;

    /**
     * Starts 9 above photo_preview_check 2131165473.
     */
    public static final int round_black_2 = 2131165482;
    public static final int round_red_15 = 2131165483;
    public static final int round_red_30 = 2131165484;
    public static final int round_white_2 = 2131165485;

    /**
     * Skips 2131165486 and 2131165487 after round_white_2.
     */
    public static final int share_panel_item_bg = 2131165488;
    public static final int single_checkbox_checked = 2131165489;
    public static final int single_checkbox_selector = 2131165490;
    public static final int single_checkbox_uncheck = 2131165491;

    /**
     * Skips 2131165492 to 2131165499 after single_checkbox_uncheck 2131165491.
     */
    public static final int tab_shadow_left = 2131165500;
    public static final int tab_shadow_right = 2131165501;
    public static final int test_custom_background = 2131165502;
    public static final int title_back = 2131165503;
    public static final int title_white = 2131165504;
    public static final int tooltip_frame_dark = 2131165505;
    /**
     * The largest value, 316 above the smallest, abc_ab_share_pack_mtrl_alpha 2131165190.
     */
    public static final int tooltip_frame_light = 2131165506;
}
