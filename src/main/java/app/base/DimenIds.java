/*
 * Gives short aliases for the app's dimension resource ids by copying each R.dimen field. Callers
 * look the id up in Resources to get an actual size.
 */
package app.base;

import com.galreria.funny.butterfly.R;

/**
 * Dimension ids the code reads, each the R field of the same name.
 */
public final class DimenIds {
    /**
     * These are ids only. A size in pixels comes from Resources, for example
     * getDimensionPixelSize, which also applies the screen density.
     */
    public static final int dialog_divider_height = R.dimen.dialog_divider_height;
    public static final int divider_height = R.dimen.divider_height;
    public static final int group_marginHorizontal = R.dimen.group_marginHorizontal;
    public static final int group_radio_item_height = R.dimen.group_radio_item_height;
    public static final int group_title_height = R.dimen.group_title_height;
    public static final int group_title_textsize = R.dimen.group_title_textsize;
    public static final int group_verticalPadding = R.dimen.group_verticalPadding;
    public static final int setting_item_divider_margin = R.dimen.setting_item_divider_margin;
    public static final int setting_item_marginHorizontal = R.dimen.setting_item_marginHorizontal;
    public static final int setting_item_summery_text = R.dimen.setting_item_summery_text;
    public static final int setting_item_title_text = R.dimen.setting_item_title_text;
    public static final int share_list_item_icon_size = R.dimen.share_list_item_icon_size;
    public static final int share_list_item_minHeight = R.dimen.share_list_item_minHeight;
    public static final int share_list_item_text_marginLeft = R.dimen.share_list_item_text_marginLeft;
    public static final int share_list_item_textsize = R.dimen.share_list_item_textsize;
    /**
     * The space_ entries differ only by the numeric suffix of their resource name; the size each
     * holds lives in the dimension resources.
     */
    public static final int space_2 = R.dimen.space_2;
    public static final int space_3 = R.dimen.space_3;
    public static final int space_4 = R.dimen.space_4;
    public static final int space_5 = R.dimen.space_5;
    public static final int space_6 = R.dimen.space_6;
    public static final int space_10 = R.dimen.space_10;
    public static final int space_12 = R.dimen.space_12;
    public static final int space_14 = R.dimen.space_14;
    public static final int space_16 = R.dimen.space_16;
    public static final int space_20 = R.dimen.space_20;
    public static final int space_24 = R.dimen.space_24;
    public static final int space_26 = R.dimen.space_26;
    public static final int space_30 = R.dimen.space_30;
    public static final int space_36 = R.dimen.space_36;
    public static final int space_40 = R.dimen.space_40;
    public static final int space_48 = R.dimen.space_48;
    public static final int space_60 = R.dimen.space_60;
    public static final int space_70 = R.dimen.space_70;
    public static final int space_72 = R.dimen.space_72;
    public static final int space_80 = R.dimen.space_80;
    public static final int space_460 = R.dimen.space_460;
}
