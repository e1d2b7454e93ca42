/*
 * Gives short aliases for the app's colour resource ids by copying each R.color field.
 */
package app.base;

import com.galreria.funny.butterfly.R;

/**
 * Colour ids the code reads, each the R field of the same name.
 */
public final class ColorIds {
    /**
     * Each value is a resource id, not a colour; the colour comes from resolving it through the
     * Resources of a Context.
     */
    public static final int black_light = R.color.black_light;
    public static final int black_light_2 = R.color.black_light_2;
    public static final int dialog_divider_color = R.color.dialog_divider_color;
    public static final int divider_color = R.color.divider_color;
    public static final int gray = R.color.gray;
    public static final int group_bg_color = R.color.group_bg_color;
    public static final int group_radio_item_bg_color = R.color.group_radio_item_bg_color;
    public static final int group_radio_item_checked_color = R.color.group_radio_item_checked_color;
    public static final int group_radio_item_text_selector = R.color.group_radio_item_text_selector;
    public static final int group_title_color = R.color.group_title_color;
    public static final int setting_item_bg_color = R.color.setting_item_bg_color;
    public static final int setting_item_bg_pressed_color = R.color.setting_item_bg_pressed_color;
    public static final int setting_item_subtitle_color = R.color.setting_item_subtitle_color;
    public static final int setting_item_title_color = R.color.setting_item_title_color;
    public static final int share_list_item_text_color = R.color.share_list_item_text_color;
    public static final int white = R.color.white;
}
