/*
 * Reads the device's audio tracks from the media store on a background thread and keeps two lists:
 * every track found, and the tracks marked as selected. After each query, the old selected list is
 * matched against the new tracks by path, so the selection points at the fresh objects. load runs
 * the query at most once per loader; each later call goes straight to the callback. Writers and
 * the copy methods lock each list by its own monitor, and callers read through shallow clones, so
 * the MusicItem objects themselves stay shared between the copies.
 */
package app.music.picker;

import app.support.ThreadUtils;
import app.support.validation.UrlValidator;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public class MusicLoader {
    /**
     * queryMediaStore reads columns by position (0 title, 1 data path, 2 duration, 4 artist), so
     * reordering this array changes what lands in each field.
     */
    public static final String[] PROJECTION = new String[] {
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.ARTIST,
    };

    public final ArrayList<MusicItem> musicList = new ArrayList<>();
    public final ArrayList<MusicItem> selectedList = new ArrayList<>();
    /**
     * Becomes true as soon as the background work is handed off, not when it finishes.
     */
    public boolean loaded = false;

    public ArrayList<MusicItem> copyMusicList() {
        synchronized (musicList) {
            return (ArrayList<MusicItem>) musicList.clone();
        }
    }

    public ArrayList<MusicItem> copySelectedList() {
        synchronized (selectedList) {
            return (ArrayList<MusicItem>) selectedList.clone();
        }
    }

    public interface LoadCallback {
        void onLoaded();
    }
    /**
     * The first call starts loadInBackground and passes the callback to it; any later call skips
     * the query and invokes the callback at once.
     */
    public synchronized void load(Context context, LoadCallback callback) {
        if (loaded) {
            // no need to reload
            if (callback != null) {
                callback.onLoaded();
            }
            return;
        }
        loadInBackground(context, callback);
        loaded = true;
    }

    public final ArrayList<MusicItem> queryMediaStore(Context ctx) {
        ContentResolver resolver = ctx.getContentResolver();
        Uri sourceUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String sortOrder = MediaStore.Audio.AudioColumns.TITLE_KEY;
        ArrayList<MusicItem> resultList = new ArrayList<>();
        // try-with-resources closes the cursor on every exit path; rows come back ordered by the
        // title key.
        try (Cursor cursor = resolver.query(sourceUri, PROJECTION, null, null, sortOrder)) {
            if (cursor == null) {
                return resultList;
            }
            while (cursor.moveToNext()) {
                MusicItem music = new MusicItem();
                music.path = cursor.getString(1);
                // Rows whose path fails the validator are skipped before any other column is read.
                if (!UrlValidator.isValid(music.path)) {
                    continue;
                }
                music.title = cursor.getString(0);
                music.duration = cursor.getLong(2);
                cursor.getLong(3);
                music.artist = cursor.getString(4);
                resultList.add(music);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * For each comparison item in order, this takes the first target item with an equal path,
     * marks that target item selected and collects it, so the result holds target objects.
     * Comparison items with no match are dropped. For example, target [a, b, c] and comparison [b]
     * give [target b] with b.selected set. An empty comparison is returned as is, without copying.
     */
    public final ArrayList<MusicItem> intersect(ArrayList<MusicItem> target, ArrayList<MusicItem> comparison) {
        if (comparison.isEmpty()) {
            return comparison;
        }
        ArrayList<MusicItem> result = new ArrayList<>();
        // match by path
        for (MusicItem selected : comparison) {
            for (MusicItem music : target) {
                if (selected.path.equals(music.path)) {
                    music.selected = true;
                    result.add(music);
                    break;
                }
            }
        }
        return result;
    }

    public final void loadInBackground(final Context ctx, final LoadCallback callback) {
        ThreadUtils.runAsync(
                new Runnable() {
                    @Override
                    public void run() {
                        // fetch all musics
                        ArrayList<MusicItem> all = queryMediaStore(ctx);
                        // fetch selected music list
                        ArrayList<MusicItem> selected = copySelectedList();
                        // match and select
                        selected = intersect(all, selected);
                        // update results
                        synchronized (musicList) {
                            // The locks are held only for the swap, so readers see either the old
                            // list or the complete new one.
                            musicList.clear();
                            musicList.addAll(all);
                        }
                        synchronized (selectedList) {
                            selectedList.clear();
                            selectedList.addAll(selected);
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }
                }
        );
    }

}
