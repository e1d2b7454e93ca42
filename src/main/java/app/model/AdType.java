/*
 * Gives out request codes from a counter that starts at 1000, so the four constants here are 1001
 * to 1004 in declaration order.
 */
package app.model;

/**
 * Request codes for permission requests, activity results and ad requests. One counter hands out
 * the codes, all below 65536 as Activity request codes must be.
 */
public final class AdType {
    public static int sequence = 1000;

    /**
     * Synchronized, so codes drawn later from several threads never repeat.
     */
    public static synchronized int nextRequestCode() {
        return ++sequence;
    }

    // the ad permissions asked from the home page
    public static final int permissionRequestCode = nextRequestCode();
    // storage for the photo picker
    public static final int PERMISSION = nextRequestCode();
    // storage for the music picker
    public static final int REQUEST_STORAGE = nextRequestCode();
    // the system gallery pick
    public static final int REQUEST_ALL_PHOTOS = nextRequestCode();
}
