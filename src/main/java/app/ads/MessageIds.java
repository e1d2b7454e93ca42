package app.ads;

import app.events.ActionCodes;

/**
 * Each id comes from the inherited nextId(), so compare against these constants, never fixed
 * numbers.
 */
public final class MessageIds extends ActionCodes {
    // message for open butterfly page
    public static final int BUTTERFLY = nextId();
    // message for open animal page
    public static final int ANIMALS = nextId();
    // message for pick image
    public static final int PICK_IMAGE = nextId();
    // toggle wallpaper
    public static final int TOGGLE_WALLPAPER = nextId();
}
