package com.zalrodor.daemonsync;

public final class R$menu {
    /**
     * Menu ids use type byte 0x0e. 2131623936 is 0x7f0e0000, and the entries here run from 0 to 5.
     */
    public static final int actionbar_menu = 2131623936;
    public static final int activity_browse_server_files_actionbar = 2131623937;
    public static final int activity_find_server_actionbar = 2131623938;
    public static final int directory_chooser = 2131623939;
    public static final int manage_server_actionbar = 2131623940;
    public static final int preferences = 2131623941;
}
