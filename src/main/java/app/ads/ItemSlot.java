package app.ads;

import android.graphics.Bitmap;

public class ItemSlot {
    public int offsetX;
    public int offsetY;
    public Bitmap icon;
    public static int typeOne = 1;
    public static int typeTwo = 2;
    public static int typeThree = 3;
    public static int defaultValue = 0;
    // slot states of a texture: decoding, decoded, uploaded, failed
    public static int LOADING = defaultValue;
    public static int DECODED = typeOne;
    public static int READY = typeTwo;
    public static int FAILED = typeThree;
    /**
     * kind starts at defaultValue (0), below the type values 1 to 3.
     */
    public int kind = defaultValue;
    public int index;
}
