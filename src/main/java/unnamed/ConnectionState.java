/*
 * Plain int constants rather than an enum, so a screen fits in an int field and a switch. The
 * values run from 1 to 6 without gaps.
 */
package unnamed;

/**
 * The screens MainActivity can show, kept in its currentScreen. Numbered in the order
 * restoreScreen lists them.
 */
public final class ConnectionState {
    public static final int MAIN = 1;
    public static final int FIND_SERVER = 2;
    public static final int ENTER_PIN = 3;
    public static final int SYNC_IN_PROGRESS = 4;
    public static final int SYNC_OK = 5;
    public static final int LOADING = 6;
}
