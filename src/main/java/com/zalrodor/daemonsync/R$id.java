package com.zalrodor.daemonsync;

/**
 * View and menu-item ids use type byte 0x09 (prefix 0x7f09). Unlike the drawable table, the fields
 * are not listed in value order. normal, at 2131296256 (0x7f090000), is entry 0 even though it
 * appears far down the list. The values cover entries 0 through 200, 201 ids in all. A layout and
 * the code that looks up one of its views match only when both use the same number, compared as a
 * plain int.
 */
public final class R$id {
    /**
     * DEFAULT (entry 10) and MINI (entry 11) are separate ids from the lower-case mini (entry 12).
     * Names are case-sensitive, so using one in place of another refers to a different id.
     */
    public static final int DEFAULT = 2131296266;
    public static final int MINI = 2131296267;
    public static final int action_bar = 2131296308;
    public static final int action_bar_activity_content = 2131296280;
    public static final int action_bar_container = 2131296307;
    public static final int action_bar_root = 2131296303;
    public static final int action_bar_spinner = 2131296281;
    public static final int action_bar_subtitle = 2131296290;
    public static final int action_bar_title = 2131296289;
    public static final int action_button = 2131296343;
    /**
     * Menu items and views share this one id space, so their ids never collide. For example,
     * action_refresh is entry 196 (2131296452) and btnRefresh is entry 123 (2131296379).
     */
    public static final int action_change_server = 2131296456;
    public static final int action_context_bar = 2131296309;
    public static final int action_menu_divider = 2131296282;
    public static final int action_menu_presenter = 2131296283;
    public static final int action_mode_bar = 2131296305;
    public static final int action_mode_bar_stub = 2131296304;
    public static final int action_mode_close_button = 2131296291;
    public static final int action_refresh = 2131296452;
    public static final int action_settings = 2131296455;
    public static final int activity_chooser_view_content = 2131296292;
    public static final int always = 2131296274;
    public static final int anchor = 2131296387;
    public static final int beginning = 2131296269;
    public static final int bottom_name_panel = 2131296415;
    public static final int bottom_sections = 2131296422;
    public static final int browse_server_tip_text = 2131296401;
    public static final int btnAdd = 2131296323;
    public static final int btnBrowseServer = 2131296388;
    public static final int btnCancel = 2131296347;
    public static final int btnConfirm = 2131296346;
    public static final int btnCreateFolder = 2131296352;
    public static final int btnDelete = 2131296444;
    public static final int btnNavUp = 2131296349;
    public static final int btnNo = 2131296339;
    public static final int btnOk = 2131296377;
    public static final int btnRefresh = 2131296379;
    public static final int btnStopSync = 2131296412;
    public static final int btnSync = 2131296386;
    public static final int btnYes = 2131296340;
    public static final int btn_download = 2131296399;
    public static final int btn_menu_back = 2131296393;
    public static final int btn_menu_more = 2131296392;
    public static final int progressBar123 = 2131296394;
    public static final int buttonOk = 2131296438;
    public static final int buttonsGroup = 2131296385;
    public static final int checkbox = 2131296300;
    public static final int circle_progress_bar = 2131296406;
    public static final int collapseActionView = 2131296276;
    public static final int dialog = 2131296277;
    public static final int decor_content_parent = 2131296306;
    public static final int default_activity_button = 2131296295;
    public static final int content = 2131296337;
    public static final int directoryInfo = 2131296348;
    public static final int directoryList = 2131296354;
    public static final int disableHome = 2131296265;
    public static final int divider = 2131296353;
    public static final int drawer = 2131296421;
    public static final int find_server_fragment = 2131296333;
    public static final int drawer_header = 2131296433;
    public static final int drawer_layout = 2131296326;
    public static final int dropdown = 2131296278;
    public static final int edit_query = 2131296310;
    public static final int editText = 2131296375;
    public static final int empty = 2131296445;
    public static final int end = 2131296271;
    public static final int enter_pin_fragment = 2131296404;
    public static final int expand_activities_button = 2131296293;
    public static final int expanded_menu = 2131296299;
    public static final int footer = 2131296345;
    public static final int fragment_files_grid = 2131296373;
    public static final int found_servers_list_view = 2131296383;
    public static final int fragment_photo_grid = 2131296369;
    public static final int fragment_found_servers_list_view = 2131296336;
    public static final int fragment_sync_in_progress = 2131296332;
    public static final int fragment_sync_ok = 2131296331;
    public static final int fragment_toolbar = 2131296329;
    public static final int top_fragment_place = 2131296330;
    public static final int fragment_video_grid = 2131296371;
    public static final int frame_container = 2131296327;
    public static final int gradient = 2131296429;
    public static final int gridView_thumbnails = 2131296396;
    public static final int grid_view_selector = 2131296449;
    public static final int home = 2131296284;
    public static final int sliding_panel = 2131296400;
    public static final int imageView_background = 2131296328;
    public static final int homeAsUp = 2131296262;
    public static final int home_screen_buttons_fragment = 2131296402;
    public static final int sliding_panel_fragment = 2131296334;
    public static final int horizontalDivider = 2131296355;
    public static final int icon = 2131296297;
    public static final int icon_computer = 2131296407;
    public static final int icon_fail = 2131296410;
    public static final int icon_fail_bg = 2131296409;
    public static final int icon_fail_border = 2131296408;
    public static final int icon_video = 2131296414;
    public static final int ifRoom = 2131296273;
    public static final int image = 2131296294;
    public static final int imageView = 2131296358;
    public static final int imageView_alreadyOnDevice = 2131296440;
    public static final int imageView_fileSelected = 2131296441;
    public static final int imageView_isNew = 2131296442;
    public static final int imageView_thumbnail = 2131296439;
    public static final int imgRing = 2131296378;
    public static final int imgView_logo = 2131296389;
    public static final int imgView_sync = 2131296390;
    public static final int progress_fragment = 2131296374;
    public static final int infoPanel = 2131296416;
    public static final int inputIp = 2131296344;
    public static final int item_add = 2131296454;
    public static final int item_delete = 2131296450;
    public static final int item_download = 2131296451;
    public static final int sliding_panel_fragment_pin = 2131296335;
    public static final int sliding_panel_pin = 2131296403;
    public static final int statusBar = 2131296324;
    public static final int toolbar = 2131296325;
    public static final int toolbar_layout = 2131296391;
    public static final int main = 2131296356;
    public static final int linear_layout = 2131296357;
    public static final int list_item = 2131296296;
    public static final int listMode = 2131296257;
    public static final int listview_background_shape = 2131296448;
    public static final int middle = 2131296270;
    public static final int mini = 2131296268;
    public static final int never = 2131296272;
    public static final int new_folder_item = 2131296453;
    public static final int none = 2131296259;
    public static final int normal = 2131296256;
    public static final int progressBackground = 2131296447;
    public static final int progressBar = 2131296398;
    public static final int progress_circular = 2131296285;
    public static final int progress_horizontal = 2131296286;
    public static final int progress_group = 2131296405;
    public static final int radio = 2131296302;
    public static final int relative_layout = 2131296341;
    public static final int rltvLayoutButtons = 2131296322;
    public static final int root = 2131296365;
    public static final int search_bar = 2131296311;
    public static final int search_badge = 2131296312;
    public static final int search_button = 2131296313;
    public static final int search_edit_frame = 2131296314;
    public static final int search_mag_icon = 2131296315;
    public static final int search_plate = 2131296316;
    public static final int search_src_text = 2131296317;
    public static final int search_close_btn = 2131296318;
    public static final int search_go_btn = 2131296320;
    public static final int search_voice_btn = 2131296321;
    public static final int section_text = 2131296434;
    public static final int section_notification = 2131296435;
    public static final int section_icon = 2131296436;
    public static final int section_ripple = 2131296437;
    public static final int sections = 2131296428;
    public static final int shortcut = 2131296301;
    public static final int showCustom = 2131296264;
    public static final int showHome = 2131296261;
    public static final int showTitle = 2131296263;
    /**
     * These three are entries 107, 106 and 108. The values do not follow the order of the fields,
     * so code must not assume one id follows the field listed before it.
     */
    public static final int txtViewSSID = 2131296363;
    public static final int txtViewServerName = 2131296362;
    public static final int txtViewServerIp = 2131296364;
    public static final int split_action_bar = 2131296287;
    public static final int submit_area = 2131296319;
    public static final int swipe_container_photo = 2131296395;
    /**
     * tab1, tab2 and tab3 are entries 112, 114 and 116, not consecutive. Deriving one from another
     * by arithmetic fails: 2131296368 + 1 is fragment_photo_grid, not tab2.
     */
    public static final int tab1 = 2131296368;
    public static final int tab2 = 2131296370;
    public static final int tab3 = 2131296372;
    public static final int tabHost = 2131296367;
    public static final int tabMode = 2131296258;
    public static final int textView = 2131296359;
    public static final int textView2 = 2131296360;
    public static final int textView3 = 2131296361;
    public static final int title = 2131296298;
    public static final int txtFileName = 2131296397;
    public static final int txtFoundServers = 2131296384;
    public static final int txtGridItemName = 2131296443;
    public static final int txtHeader = 2131296381;
    public static final int txtInfo = 2131296376;
    public static final int txtInfoFileLastModDate = 2131296420;
    public static final int txtInfoFileName = 2131296417;
    public static final int txtInfoFileOwner = 2131296419;
    public static final int txtInfoFileSize = 2131296418;
    public static final int txtIpAddress = 2131296366;
    public static final int txtRefresh = 2131296380;
    public static final int txtServerSyncedOk = 2131296413;
    public static final int txtSiteLink = 2131296382;
    public static final int txtSyncInProgress = 2131296411;
    public static final int txtView = 2131296338;
    public static final int txtvSelectedFolder = 2131296351;
    public static final int txtvSelectedFolderLabel = 2131296350;
    public static final int up = 2131296288;
    public static final int useLogo = 2131296260;
    public static final int user_cover = 2131296424;
    public static final int user_cover_switcher = 2131296423;
    public static final int user_email = 2131296431;
    public static final int user_nome = 2131296430;
    public static final int user_photo = 2131296425;
    public static final int user_photo_2 = 2131296426;
    public static final int user_photo_3 = 2131296427;
    public static final int user_switcher = 2131296432;
    public static final int view = 2131296446;
    public static final int viewPager = 2131296342;
    public static final int withText = 2131296275;
    public static final int wrap_content = 2131296279;
}
