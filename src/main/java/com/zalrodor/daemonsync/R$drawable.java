package com.zalrodor.daemonsync;

/**
 * Each value packs three fields as 0xPPTTEEEE: a package byte, a type byte, and a 16-bit entry
 * index. Every value here starts with 0x7f02, so the type byte 0x02 marks this table as drawables.
 * The fields are static final int, so javac copies each number into every class that reads it. If
 * a value changes here, classes not recompiled with it keep pointing at the old entry.
 */
public final class R$drawable {
    /**
     * 2130837504 is exactly 0x7f020000, so this is entry 0. Entries rise by one in name order; the
     * underscore sorts before "a", which puts this name first. Because the numbering depends on
     * the full set of names, an id must not be stored outside the app (in files or preferences)
     * and read back after a rebuild.
     */
    public static final int _header_bg = 2130837504;
    public static final int abc_ab_share_pack_holo_dark = 2130837505;
    public static final int abc_ab_share_pack_holo_light = 2130837506;
    public static final int abc_btn_check_material = 2130837507;
    public static final int abc_btn_check_to_on_mtrl_000 = 2130837508;
    public static final int abc_btn_check_to_on_mtrl_015 = 2130837509;
    public static final int abc_btn_radio_material = 2130837510;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2130837511;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2130837512;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837513;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837514;
    public static final int abc_cab_background_internal_bg = 2130837515;
    public static final int abc_cab_background_top_material = 2130837516;
    public static final int abc_cab_background_top_mtrl_alpha = 2130837517;
    public static final int abc_edit_text_material = 2130837518;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837519;
    public static final int abc_ic_clear_mtrl_alpha = 2130837520;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837521;
    public static final int abc_ic_go_search_api_mtrl_alpha = 2130837522;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837523;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2130837524;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837525;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837526;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837527;
    public static final int abc_ic_menu_share_mtrl_alpha = 2130837528;
    public static final int abc_ic_search_api_mtrl_alpha = 2130837529;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837530;
    public static final int abc_item_background_holo_dark = 2130837531;
    public static final int abc_item_background_holo_light = 2130837532;
    public static final int abc_list_divider_mtrl_alpha = 2130837533;
    public static final int abc_list_focused_holo = 2130837534;
    public static final int abc_list_longpressed_holo = 2130837535;
    public static final int abc_list_pressed_holo_dark = 2130837536;
    public static final int abc_list_pressed_holo_light = 2130837537;
    public static final int abc_list_selector_background_transition_holo_dark = 2130837538;
    public static final int abc_list_selector_background_transition_holo_light = 2130837539;
    public static final int abc_list_selector_disabled_holo_dark = 2130837540;
    public static final int abc_list_selector_disabled_holo_light = 2130837541;
    public static final int abc_list_selector_holo_dark = 2130837542;
    public static final int abc_list_selector_holo_light = 2130837543;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837544;
    public static final int abc_popup_background_mtrl_mult = 2130837545;
    public static final int abc_spinner_mtrl_am_alpha = 2130837546;
    public static final int abc_switch_thumb_material = 2130837547;
    public static final int abc_switch_track_mtrl_alpha = 2130837548;
    public static final int abc_tab_indicator_material = 2130837549;
    public static final int abc_tab_indicator_mtrl_alpha = 2130837550;
    public static final int abc_textfield_activated_mtrl_alpha = 2130837551;
    public static final int abc_textfield_default_mtrl_alpha = 2130837552;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2130837553;
    public static final int abc_textfield_search_default_mtrl_alpha = 2130837554;
    public static final int abc_textfield_search_material = 2130837555;
    /**
     * app_bar_bg, appbar and appbar_bg are three separate entries (52, 53 and 54). Choosing the
     * wrong look-alike name still compiles but loads a different image.
     */
    public static final int app_bar_bg = 2130837556;
    public static final int appbar = 2130837557;
    public static final int appbar_bg = 2130837558;
    public static final int apptheme_edit_text_holo_light = 2130837559;
    public static final int apptheme_textfield_activated_holo_light = 2130837560;
    public static final int apptheme_textfield_default_holo_light = 2130837561;
    public static final int apptheme_textfield_disabled_focused_holo_light = 2130837562;
    public static final int apptheme_textfield_disabled_holo_light = 2130837563;
    public static final int apptheme_textfield_focused_holo_light = 2130837564;
    public static final int background = 2130837565;
    public static final int black_gradient = 2130837566;
    public static final int borderless_button = 2130837567;
    public static final int btn = 2130837568;
    public static final int btn_blue = 2130837569;
    public static final int btn_light_blue = 2130837570;
    public static final int check_bg = 2130837571;
    public static final int checkbox_active = 2130837572;
    public static final int circular_progress_bar_background = 2130837573;
    public static final int circular_progress_bar_foreground = 2130837574;
    public static final int color_base = 2130837575;
    public static final int count_bg = 2130837576;
    public static final int fab_plus_icon = 2130837577;
    public static final int file_exists = 2130837578;
    public static final int floating_button = 2130837579;
    public static final int found_servers_list_item_highlighter = 2130837580;
    public static final int grid_selector = 2130837581;
    public static final int ic_action_back = 2130837582;
    public static final int ic_action_create = 2130837583;
    public static final int ic_action_create_light = 2130837584;
    public static final int ic_action_download = 2130837585;
    public static final int ic_arrow_back = 2130837586;
    public static final int ic_arrow_drop_down_white_24dp = 2130837587;
    public static final int ic_arrow_drop_up_white_24dp = 2130837588;
    public static final int ic_close = 2130837589;
    public static final int ic_launcher = 2130837590;
    public static final int ic_menu = 2130837591;
    public static final int ic_menu_refresh = 2130837592;
    public static final int ic_notification_new_files = 2130837593;
    public static final int ic_pause = 2130837594;
    public static final int ic_refresh = 2130837595;
    public static final int ic_resume = 2130837596;
    public static final int ic_retry = 2130837597;
    public static final int ic_server = 2130837598;
    public static final int ic_server_file_already_on_device = 2130837599;
    public static final int ic_server_file_selected = 2130837600;
    public static final int ic_stop = 2130837601;
    public static final int ic_thumbnail_example = 2130837602;
    public static final int ico_all_devices_active = 2130837603;
    public static final int ico_all_devices_default = 2130837604;
    public static final int ico_arrow = 2130837605;
    public static final int ico_back = 2130837606;
    public static final int ico_check = 2130837607;
    public static final int ico_download = 2130837608;
    public static final int ico_fail = 2130837609;
    public static final int ico_file = 2130837610;
    public static final int ico_image = 2130837611;
    public static final int ico_phone_active = 2130837612;
    public static final int ico_phone_default = 2130837613;
    public static final int ico_settings = 2130837614;
    public static final int ico_tablet_active = 2130837615;
    public static final int ico_tablet_default = 2130837616;
    public static final int ico_video = 2130837617;
    public static final int icon_bg = 2130837618;
    public static final int icon_computer = 2130837619;
    /**
     * ico_fail (2130837609) and icon_fail (2130837620) are different drawables. R$id.icon_fail
     * (2131296410) is a view id, not a drawable. All three are plain int, so the compiler accepts
     * any of them where a drawable id is expected. A view id passed to a drawable lookup finds no
     * drawable entry.
     */
    public static final int icon_fail = 2130837620;
    public static final int icon_fail_bg = 2130837621;
    public static final int icon_folder = 2130837622;
    public static final int icon_ok = 2130837623;
    public static final int icon_ok_bg = 2130837624;
    public static final int icon_ok_bg_white = 2130837625;
    public static final int icon_refresh = 2130837626;
    public static final int icon_settings = 2130837627;
    public static final int icon_sidebar = 2130837628;
    public static final int image_preview = 2130837629;
    public static final int img_doc = 2130837630;
    public static final int img_picture = 2130837631;
    public static final int img_video = 2130837632;
    public static final int logo = 2130837633;
    public static final int logo_txt = 2130837634;
    public static final int navigation_up = 2130837635;
    public static final int navigation_up_light = 2130837636;
    public static final int new_indicator = 2130837637;
    public static final int notification_icon = 2130837638;
    public static final int pin = 2130837639;
    public static final int progress = 2130837640;
    public static final int ring = 2130837641;
    public static final int rounded_arrow = 2130837642;
    public static final int rounded_sygnal = 2130837643;
    public static final int sygnal_circle = 2130837644;
    /**
     * sync is entry 141 (2130837645 - 2130837504). The last field, top_bg, is entry 142, so the
     * table holds 143 drawables, numbered 0 to 142 without gaps.
     */
    public static final int sync = 2130837645;
    public static final int top_bg = 2130837646;
}
