package app.photo.album;

import app.gallery.media.MediaItem;

import java.util.ArrayList;

/**
 * Receives the chosen items. Single-pick mode passes a one-element list.
 */
public interface PhotosSelectedListener {

    /**
     * callback when photos selected
     * @param photos selected photos
     */
    void onSelected(ArrayList<MediaItem> photos);
}
