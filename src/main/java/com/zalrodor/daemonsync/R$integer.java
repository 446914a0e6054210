package com.zalrodor.daemonsync;

public final class R$integer {
    /**
     * The value is a resource id, not a port number; the port itself is read from resources by
     * this id.
     */
    public static final int DEFAULT_SERVICE_PORT1 = 2131427328;
    public static final int DEFAULT_SERVICE_PORT2 = 2131427329;
    public static final int DEFAULT_SERVICE_PORT3 = 2131427330;
    public static final int DRAWERTYPE_ACCOUNTS = 2131427331;
    public static final int DRAWERTYPE_CUSTOM = 2131427332;
    public static final int DRAWERTYPE_IMAGE = 2131427333;
    public static final int DRAWERTYPE_NO_HEADER = 2131427334;
    public static final int abc_max_action_buttons = 2131427335;
}
