package app.ads;

import android.graphics.Bitmap;

public class ItemSlot {
    public int offsetX;
    public int offsetY;
    public Bitmap icon;
    // slot states of a texture: decoding, decoded, uploaded, failed
    public static final int LOADING = 0;
    public static final int DECODED = 1;
    public static final int READY = 2;
    public static final int FAILED = 3;
    /**
     * kind starts at LOADING.
     */
    public int kind = LOADING;
    public int index;
}
