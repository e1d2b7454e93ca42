/*
 * Bundles the uri of an image with the callback that receives its decoded bitmap, as one message
 * payload.
 */
package app.editor.crop;

import android.net.Uri;

/**
 * Sent with ActionCodes.CROP_REQUEST: the image at uri is decoded and handed to callback.
 */
public class CropRequest {
    public Uri uri;
    public BitmapCallback callback;
}
