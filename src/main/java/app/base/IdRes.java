/*
 * Gives short aliases for the view ids that code looks up inside inflated layouts, copying each
 * R.id field. The ids are used with findViewById on the inflated view.
 */
package app.base;

import com.galreria.funny.butterfly.R;

/**
 * View ids the code reads, each the R field of the same name.
 */
public final class IdRes {
    public static final int app_rec_app_icon = R.id.app_rec_app_icon;
    public static final int app_rec_title_view = R.id.app_rec_title_view;
    public static final int feedback_commit_bt = R.id.feedback_commit_bt;
    public static final int feedback_contacts_view = R.id.feedback_contacts_view;
    public static final int feedback_content_view = R.id.feedback_content_view;
    public static final int loading_layout = R.id.loading_layout;
    public static final int music_artist_text = R.id.music_artist_text;
    public static final int music_duration_text = R.id.music_duration_text;
    /**
     * This is an R.id, a different kind of resource from LayoutIds.music_item_layout, an R.layout
     * of the same name, so the two are not interchangeable.
     */
    public static final int music_item_layout = R.id.music_item_layout;
    public static final int music_play_button = R.id.music_play_button;
    public static final int music_recycler_view = R.id.music_recycler_view;
    public static final int music_thumb_view = R.id.music_thumb_view;
    public static final int music_title_text = R.id.music_title_text;
    public static final int photo_album_image = R.id.photo_album_image;
    public static final int photo_album_panel_list_view = R.id.photo_album_panel_list_view;
    public static final int photo_album_select_mark = R.id.photo_album_select_mark;
    public static final int photo_album_size = R.id.photo_album_size;
    public static final int photo_album_title = R.id.photo_album_title;
    public static final int photo_picker_all_photos = R.id.photo_picker_all_photos;
    public static final int photo_picker_empty = R.id.photo_picker_empty;
    public static final int photo_picker_recycler_view = R.id.photo_picker_recycler_view;
    public static final int photo_picker_select_album = R.id.photo_picker_select_album;
    public static final int photo_picker_send = R.id.photo_picker_send;
}
