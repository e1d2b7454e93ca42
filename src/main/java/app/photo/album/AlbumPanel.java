/*
 * Shows the albums from a MediaLoader in a bottom-anchored list whose height is three quarters of
 * the screen width. refresh copies the loader's albums into the list the adapter reads, flags the
 * one matching selectedBucketId and scrolls to it. A tap flags only the tapped album, notifies the
 * listener and dismisses the panel. setPhotoSource must be called before refresh, which reads the
 * loader without a null check.
 */
package app.photo.album;

import app.base.IdRes;
import app.base.LayoutIds;
import app.dialog.DialogBase;
import app.gallery.media.MediaItem;
import app.gallery.media.MediaLoader;
import app.support.Dimens;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Bottom sheet listing the albums. It marks the album whose bucketId matches selectedBucketId, reports
 * a tap through AlbumSelectListener, then dismisses itself.
 */
public class AlbumPanel extends DialogBase {

    public interface AlbumSelectListener {
        void onAlbumSelected(MediaItem info);
    }

    private ListView listView;
    private AlbumAdapter adapter;
    /**
     * The adapter holds this same list, so it is refilled in place rather than replaced.
     */
    private final ArrayList<MediaItem> albums = new ArrayList<>();
    private MediaLoader photoSource;
    /**
     * Compared case-insensitively with each album's bucketId; null leaves every album's flag
     * untouched.
     */
    private String selectedBucketId = "0";
    private AlbumSelectListener listener;

    public AlbumPanel(Context context) {
        super(context, false);
        init();
    }

    @Override
    public FrameLayout.LayoutParams createLayoutParams() {
        // Integer arithmetic: a 1080-pixel-wide screen gives 1080 - 270 = 810 pixels.
        int height = Dimens.screenWidth - (Dimens.screenWidth / 4);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        lp.gravity = Gravity.BOTTOM;
        return lp;
    }

    @Override
    public View createContentView() {
        View popView = View.inflate(context, LayoutIds.photo_album_panel_layout, null);
        listView = popView.findViewById(IdRes.photo_album_panel_list_view);
        adapter = new AlbumAdapter(context, albums);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // index is the row position, which matches albums because the adapter was built on
                // this same list.
                MediaItem info = albums.get(index);
                selectAlbum(info);
            }
        });

        return popView;
    }

    @Override
    public void refresh() {
        super.refresh();

        // update list
        albums.clear();
        ArrayList<MediaItem> list = photoSource.getAlbums();
        albums.addAll(list);

        // Stays -1 when no album matches, which skips the scroll; if several albums match, the
        // last one wins.
        int listPos = -1;
        if (selectedBucketId != null) {
            for (int i = 0; i < list.size(); i++) {
                MediaItem item = list.get(i);
                // The items in list are the same objects that were added to albums, so the flags
                // set here are what the adapter shows.
                item.selected = selectedBucketId.equalsIgnoreCase(item.bucketId);
                if (item.selected) {
                    listPos = i;
                }
            }
        }
        adapter.notifyDataSetChanged();

        // adjust position
        if (listPos >= 0) {
            final int position = listPos;
            // Posted so the scroll runs after the list has handled the data change.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(position);
                }
            });
        }
    }

    private void selectAlbum(MediaItem selected) {
        // update selected status
        selected.selected = true;
        for (MediaItem item : albums) {
            // Compared by identity, so only the tapped object stays flagged.
            if (item != selected) {
                item.selected = false;
            }
        }

        // send callback
        if (listener != null) {
            // The callback runs before dismiss, while the panel is still showing.
            listener.onAlbumSelected(selected);
        }

        dismiss();
    }

    public void setListener(AlbumSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedBucketId(String bucketId) {
        selectedBucketId = bucketId;
    }

    public void setPhotoSource(MediaLoader source) {
        photoSource = source;
    }

    public void setThumbSize(int size) {
        // adapter is assigned only in createContentView, which must have run before this call.
        adapter.setThumbSize(size);
    }
}
