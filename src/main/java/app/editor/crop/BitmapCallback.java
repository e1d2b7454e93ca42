/*
 * Single-method callback that receives a bitmap once it is ready.
 */
package app.editor.crop;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
