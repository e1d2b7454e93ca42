/*
 * Only a namespace for the resize mode enum. The class has no members of its own.
 */
package com.galreria.photo.crop;

/**
 * Holds the resize modes that app.editor.crop.CropUtils.resizeBitmap takes; the crop view itself is
 * not part of the app (the background editor crops by what BgEditLayout shows).
 */
public class CropImageView {

    public enum ResizeMode {
        RESIZE_FIT,
        RESIZE_INSIDE,
        RESIZE_EXACT
    }
}
