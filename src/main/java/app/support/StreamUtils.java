/*
 * decode hands back the very array it was given and never reads key.
 */
package app.support;

/**
 * The shipped sprite assets were encoded; their key is not part of this project. No cipher is
 * written here: the assets in this project are plain images, so decode hands the bytes back
 * unchanged and KEY is empty.
 */
public class StreamUtils {
    public static final byte[] KEY = new byte[0];

    /**
     * @return data itself, unchanged
     */
    public static byte[] decode(byte[] data, byte[] key) {
        return data;
    }
}
