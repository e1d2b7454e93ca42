/*
 * Drives ImageLoader.loadWithCallback through Robolectric with three sources in turn: a bundled
 * asset name, the path of an image the fake media store writes, and a file path that does not
 * exist. Each load appends its callback's bitmap to results, so a list index is the position of
 * that load in the sequence.
 */
package app.image2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;

import app.gallery.media.FakeMediaStore;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ImageLoader's sources: a bare name is an asset, an absolute path a file; the callback answers on
 * the main thread, with null for a failed load.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    final ArrayList<Bitmap> results = new ArrayList<>();

    @After
    public void tearDown() {
        // Glide keeps a process-wide singleton; tearing it down lets the next test build a fresh
        // one.
        Glide.tearDown();
    }

    void load(Object model) throws Exception {
        ImageLoader.loadWithCallback(ImageLoader.createBitmapRequest(model, 400, 400), new ImageCallback<Bitmap>() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                results.add(bitmap);
            }
        });
        // One more than the current count, so the wait ends once this load's callback has added
        // its bitmap or its null.
        final int expected = results.size() + 1;
        FakeMediaStore.waitFor(() -> results.size() == expected);
    }

    @Test
    public void assetFileAndMissingSources() throws Exception {
        FakeMediaStore.install();
        load("apprec/photocut.png");
        assertTrue(results.get(0).getWidth() > 0);

        FakeMediaStore.addImage("Camera", 64, 48);
        // _data is the media store column holding the file path of the row just added.
        String path = FakeMediaStore.images.get(0).getAsString("_data");
        load(path);
        assertEquals(64, results.get(1).getWidth());
        assertEquals(48, results.get(1).getHeight());

        load(new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.png").getAbsolutePath());
        assertNull(results.get(2));
    }
}
