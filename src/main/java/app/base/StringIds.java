/*
 * Holds integer resource ids, each copied from R.string when the class is initialized. Callers
 * need a Context to turn one into text, for example through ResourceUtils.getString or a
 * DialogBuilder setter that takes a resource id.
 */
package app.base;

import com.galreria.funny.butterfly.R;

/**
 * String ids the code reads, each the R field of the same name.
 */
public final class StringIds {
    /**
     * Each value is the id number, not the string, so the same field works in any locale; the text
     * is looked up at the time of use.
     */
    public static final int app_name = R.string.app_name;
    public static final int app_rec_animals = R.string.app_rec_animals;
    public static final int app_rec_photocut = R.string.app_rec_photocut;
    public static final int app_rec_rolling = R.string.app_rec_rolling;
    public static final int app_rec_sayyes = R.string.app_rec_sayyes;
    public static final int cancel = R.string.cancel;
    /**
     * Named as the resource is, including its spelling, because each field must match its R.string
     * field exactly.
     */
    public static final int commit_sucess = R.string.commit_sucess;
    public static final int feedback = R.string.feedback;
    public static final int feedback_content_empty = R.string.feedback_content_empty;
    public static final int more = R.string.more;
    public static final int more_apps = R.string.more_apps;
    public static final int music_picker = R.string.music_picker;
    public static final int next = R.string.next;
    public static final int permission_external_storage = R.string.permission_external_storage;
    /**
     * The photo_picker_ ids form one group; the two limit strings sit beside the title, preview
     * and send labels.
     */
    public static final int photo_picker_all = R.string.photo_picker_all;
    public static final int photo_picker_max_limit = R.string.photo_picker_max_limit;
    public static final int photo_picker_min_limit = R.string.photo_picker_min_limit;
    public static final int photo_picker_preview = R.string.photo_picker_preview;
    public static final int photo_picker_send = R.string.photo_picker_send;
    public static final int photo_picker_title = R.string.photo_picker_title;
    public static final int privacy_policy = R.string.privacy_policy;
    public static final int privacy_policy_text = R.string.privacy_policy_text;
    public static final int settings_ad = R.string.settings_ad;
    public static final int settings_ad_context = R.string.settings_ad_context;
    public static final int share = R.string.share;
    public static final int share_content = R.string.share_content;
}
