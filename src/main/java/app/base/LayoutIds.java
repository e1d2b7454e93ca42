/*
 * Gives short aliases for the layout resources that code inflates, copying each R.layout field.
 */
package app.base;

import com.galreria.funny.butterfly.R;

/**
 * Layout ids the code reads, each the R field of the same name.
 */
public final class LayoutIds {
    public static final int app_rec_window_item_layout = R.layout.app_rec_window_item_layout;
    public static final int feedback_layout = R.layout.feedback_layout;
    /**
     * An R.layout id; IdRes.music_item_layout, with the same name, is a view id instead.
     */
    public static final int music_item_layout = R.layout.music_item_layout;
    public static final int music_window_layout = R.layout.music_window_layout;
    public static final int photo_album_item_layout = R.layout.photo_album_item_layout;
    public static final int photo_album_panel_layout = R.layout.photo_album_panel_layout;
    public static final int photo_picker_layout = R.layout.photo_picker_layout;
}
