/*
 * Opens an image uri through the content resolver and decodes it to a Bitmap on a worker thread,
 * then delivers the bitmap through the callback on the main thread. Set the source and callback
 * through the chained setters, then call execute. The worker writes result, and the follow-up
 * runnable reads it only after the worker has posted it to the main thread.
 */
package app.editor.crop;

import app.support.ThreadUtils;
import app.support.io.IoUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes the image at the source uri on a worker thread and hands it to the callback on the main
 * thread; null when it cannot be read.
 */
public class ImageCropper {

    public interface Callback extends BitmapCallback {
    }

    public Context context;
    public Uri source;
    public Callback callback;
    public Bitmap result;

    public ImageCropper(Context context) {
        // Only the application context is kept, so a pending decode holds no activity.
        this.context = context.getApplicationContext();
    }

    public ImageCropper setSource(Uri uri) {
        source = uri;
        return this;
    }

    public ImageCropper setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    in = context.getContentResolver().openInputStream(source);
                    // decodeStream gives null for data it cannot decode; an exception from opening
                    // the stream leaves result as it was.
                    result = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeSilently(in);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // callback is read when delivery runs, so a setCallback made after execute
                    // still counts if it comes before delivery.
                    callback.onBitmapReady(result);
                }
            }
        });
    }
}
