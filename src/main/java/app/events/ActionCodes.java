/*
 * Hands out distinct int message ids from one static counter, in declaration order, while the
 * class initializes: EXIT is 1, SHOW_HOME 2, SHOW_SPLASH 3, and so on to NO_OP at 17. An alias
 * copies the constant above it instead of calling nextId, so it uses up no number.
 */
package app.events;

/**
 * Message ids for MsgDispatcher. Each id comes from nextId(); a name that a sender uses for an id
 * read under another name is defined equal to that id. Subclasses (MessageIds) draw their ids
 * from the same counter, so no two jobs share a value.
 */
public class ActionCodes {
    /**
     * Declared above the constants so that its initializer runs first; declared below them, its =
     * 0 would run last and reset the count.
     */
    public static int sequence = 0;

    protected static int nextId() {
        return ++sequence;
    }

    // exit the app: the rate dialog's exit button and a failed security check
    public static final int EXIT = nextId();
    /**
     * Aliases share a value, so a switch cannot list both names as case labels.
     */
    public static final int SECURITY_FAILED = EXIT;
    // the security chain opens the home page, then the splash
    public static final int SHOW_HOME = nextId();
    public static final int MESSAGE_STEP = SHOW_HOME;
    public static final int SHOW_SPLASH = nextId();
    public static final int EVENT_STEP = SHOW_SPLASH;
    // the splash ends on the ad's end or on the chain's timeout
    public static final int HIDE_SPLASH = nextId();
    public static final int TIMEOUT = HIDE_SPLASH;
    public static final int SHOW_SETTINGS = nextId();
    // leaving a page after a change shows an interstitial
    public static final int UPDATE_ADS = nextId();
    public static final int ANIMALS_CHANGED = UPDATE_ADS;
    public static final int SETTINGS_CHANGED = UPDATE_ADS;
    public static final int SHOW_FEEDBACK = nextId();
    public static final int OPEN_MORE_APPS = nextId();
    public static final int OPEN_PHOTO_PICKER = nextId();
    public static final int SHOW_APPS_DIALOG = nextId();
    public static final int SHARE = nextId();
    public static final int SHARE_APP = nextId();
    public static final int MUSIC_PICKER_RESULT = nextId();
    public static final int CROP_REQUEST = nextId();
    public static final int REFRESH_PICKER = nextId();
    public static final int SET_PROGRESS = nextId();
    public static final int NO_OP = nextId();
}
