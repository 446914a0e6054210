package com.zalrodor.daemonsync;

/**
 * Layout ids use type byte 0x03. 2130903040 is 0x7f030000, so abc_action_bar_title_item is entry
 * 0, and text_empty_grid at 2130903108 is entry 68, making 69 layouts in all. Here the values rise
 * by one in name order. As with the other tables, the numbers are compile-time constants copied
 * into callers, so this file and every class that uses it must be compiled together.
 */
public final class R$layout {
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_include = 2130903048;
    public static final int abc_activity_chooser_view_list_item = 2130903049;
    public static final int abc_expanded_menu_layout = 2130903050;
    public static final int abc_list_menu_item_checkbox = 2130903051;
    public static final int abc_list_menu_item_icon = 2130903052;
    public static final int abc_list_menu_item_layout = 2130903053;
    public static final int abc_list_menu_item_radio = 2130903054;
    public static final int abc_popup_menu_item_layout = 2130903055;
    public static final int abc_screen_content_include = 2130903056;
    public static final int abc_screen_simple = 2130903057;
    public static final int abc_screen_simple_overlay_action_mode = 2130903058;
    public static final int abc_screen_toolbar = 2130903059;
    public static final int abc_search_dropdown_item_icons_2line = 2130903060;
    public static final int abc_search_view = 2130903061;
    public static final int abc_simple_dropdown_hint = 2130903062;
    /**
     * activity_find_server (2130903063) is a whole layout to inflate. R$id.find_server_fragment
     * (2131296333) names a view inside a layout. Both are plain int, so the compiler accepts one
     * where the other is meant, and the mistake only shows when the lookup runs.
     */
    public static final int activity_find_server = 2130903063;
    public static final int activity_google_navigation_drawer = 2130903064;
    public static final int activity_main = 2130903065;
    public static final int activity_material_navigation_drawer = 2130903066;
    public static final int activity_material_navigation_drawer_customheader = 2130903067;
    public static final int activity_share = 2130903068;
    public static final int activity_share_not_supported_cloud = 2130903069;
    public static final int activity_share_not_supported_data = 2130903070;
    public static final int activity_show_full_server_file = 2130903071;
    public static final int activity_sync_folders = 2130903072;
    public static final int dialog_add_server = 2130903073;
    public static final int directory_chooser = 2130903074;
    public static final int directory_chooser_activity = 2130903075;
    public static final int existing_server_listview_item = 2130903076;
    public static final int found_server_listview_item = 2130903077;
    public static final int fragment_browse_server_main = 2130903078;
    public static final int fragment_enter_ip = 2130903079;
    public static final int fragment_enter_pin = 2130903080;
    public static final int fragment_find_servers = 2130903081;
    public static final int fragment_found_servers_list_view = 2130903082;
    public static final int fragment_home_window_buttons = 2130903083;
    public static final int fragment_logo = 2130903084;
    public static final int fragment_main_toolbar = 2130903085;
    public static final int fragment_photo_grid = 2130903086;
    public static final int fragment_progress = 2130903087;
    public static final int fragment_show_full_image_toolbar = 2130903088;
    public static final int fragment_sliding_panel = 2130903089;
    public static final int fragment_sliding_panel_pin = 2130903090;
    public static final int fragment_sync_in_progress = 2130903091;
    public static final int fragment_sync_progress_ok = 2130903092;
    public static final int full_file_preview_fragment = 2130903093;
    public static final int layout_drawer = 2130903094;
    public static final int layout_drawer_customheader = 2130903095;
    public static final int layout_material_section = 2130903096;
    public static final int layout_material_section_icon = 2130903097;
    public static final int layout_material_section_icon_large = 2130903098;
    public static final int layout_material_section_icon_large_ripple = 2130903099;
    public static final int layout_material_section_icon_ripple = 2130903100;
    public static final int layout_material_section_ripple = 2130903101;
    public static final int navigation_drawer_header = 2130903102;
    public static final int preferences_button = 2130903103;
    public static final int preferences_toolbar = 2130903104;
    public static final int server_file_gridview_item = 2130903105;
    public static final int support_simple_spinner_dropdown_item = 2130903106;
    public static final int sync_folder_listview_item = 2130903107;
    public static final int text_empty_grid = 2130903108;
}
