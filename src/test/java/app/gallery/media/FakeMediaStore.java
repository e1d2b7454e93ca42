/*
 * Serves the test rows held in two static lists to MediaStore queries, and offers static helpers
 * the tests call. addImage writes a real PNG, records its row and registers an input stream for
 * its content uri; addAudio records a row only. query copies the requested columns from the
 * matching rows into a MatrixCursor. waitFor pumps the main looper while worker threads run. The
 * lists are shared across tests, so install must be called first to empty them.
 */
package app.gallery.media;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper (not a test): the "media" provider that Robolectric lacks. Image and audio rows the
 * test adds are answered to MediaStore queries (any projection, by column name); a row's file is
 * read through the content resolver. Thumbnail queries get no rows.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static, so the tests and the provider instance Robolectric creates share one set of rows;
     * list order sets the ids, and the first image gets id 1.
     */
    public static final ArrayList<ContentValues> images = new ArrayList<>();
    public static final ArrayList<ContentValues> audio = new ArrayList<>();

    public static void install() {
        images.clear();
        audio.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** A PNG of random pixels (so its size is real) in the bucket; returns its content uri. */
    public static Uri addImage(String bucket, int width, int height) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), bucket);
        dir.mkdirs();
        // The file name comes from the current count (img0.png, img1.png and so on), so images in
        // one bucket never share a name.
        File file = new File(dir, "img" + images.size() + ".png");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeding with the count makes each image's pixels the same on every run.
        Random random = new Random(images.size());
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(image, "png", file);
        ContentValues row = new ContentValues();
        // _ID is size+1 before the add, and the uri uses size after it, so both equal the new
        // count: the third image gets _ID 3 and a uri ending in /3.
        row.put(MediaStore.Images.Media._ID, images.size() + 1L);
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The bucket id is the name's hashCode as a string, so images in the same bucket share it.
        row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(bucket.hashCode()));
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        row.put(MediaStore.Images.Media.SIZE, file.length());
        images.add(row);
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.size());
        // The supplier opens a new FileInputStream on each read, so the image can be read more
        // than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return uri;
    }

    public static void addAudio(String title, String artist, String path, long duration) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.DATA, path);
        row.put(MediaStore.Audio.Media.DURATION, duration);
        // Every audio row gets a fixed size of 1000 and no _ID, so single-row lookups by id search
        // images only.
        row.put(MediaStore.Audio.Media.SIZE, 1000L);
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        audio.add(row);
    }

    /** Runs the main looper (and lets worker threads go on) until the condition holds, 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 rounds of 20 ms looper time plus a 20 ms real sleep, about 10 s in all;
        // the final check throws AssertionError if the condition still fails.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        if (!condition.call()) {
            throw new AssertionError("condition not met in time");
        }
    }

    ContentValues find(Uri uri) {
        long id = ContentUris.parseId(uri);
        for (ContentValues row : images) {
            if (row.getAsLong(MediaStore.Images.Media._ID) == id) {
                return row;
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor's columns follow the caller's projection, so projection must be non-null: its
        // length sizes every row.
        MatrixCursor cursor = new MatrixCursor(projection);
        String path = uri.getPath();
        if (path.contains("thumbnails")) {
            return cursor;
        }
        // A copy is taken, so clearing it for a single-row query leaves the static list intact.
        // Paths containing /audio/ read audio and every other path reads images.
        ArrayList<ContentValues> rows = new ArrayList<>(path.contains("/audio/") ? audio : images);
        // A path ending in digits is one item, looked up by id among images only; for example, a
        // path ending in /2 returns the second image.
        if (path.matches(".*/\\d+$")) {
            rows.clear();
            rows.add(find(uri));
        }
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Columns a row lacks come out null, because ContentValues.get answers null for an
                // absent key.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports image/png, audio uris included.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert, delete and update change nothing; query is the only operation that serves data.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
