/*
 * Assigns event ids 1 to 7 from a static counter, in declaration order, as the class initializes;
 * VERIFY_DONE reuses SPLASH_DISMISSED's 5 rather than drawing a new number.
 */
package app.events;

/**
 * Event ids for EventBus. A name that a publisher uses for an id read under another name is
 * defined equal to that id.
 */
public final class EventType {
    public static int sequence = 0;

    /**
     * Public, so a call from elsewhere continues the count after NETWORK_CHANGED's 7 and cannot
     * collide with these constants.
     */
    public static int nextId() {
        return ++sequence;
    }

    // activity pause/resume, Boolean enabled
    public static final int ACTIVITY_STATE = nextId();
    // permission result, AdRequest
    public static final int PERMISSION_RESULT = nextId();
    // activity result, LaunchInfo
    public static final int ACTIVITY_RESULT = nextId();
    // the market review answer arrived
    public static final int REVIEW = nextId();
    // the splash is gone: the app starts and the security chain's timeout is cancelled
    public static final int SPLASH_DISMISSED = nextId();
    public static final int VERIFY_DONE = SPLASH_DISMISSED;
    // a rewarded ad ended, AdsReward
    public static final int ADS_REWARD = nextId();
    public static final int NETWORK_CHANGED = nextId();
}
