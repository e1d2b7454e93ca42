/*
 * Builds one settings row: a title with an optional summary on the left, a check box on the right
 * unless the type is 4, and a one-pixel divider along the bottom. The five-argument constructor
 * runs buildContent and then applyStyle, and applyStyle depends on the check box already having
 * layout params. User actions go to an ItemListener as the item id, a type code and a value. The
 * setValue methods change state while listenerEnabled mutes the check box callback.
 */
package ui.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.base.ColorIds;
import app.base.DimenIds;
import app.base.DrawableIds;
import app.common.ResourceUtils;
import app.support.StringUtils;

public class SettingItemView extends RelativeLayout {
    /**
     * type selects the layout and callbacks: any type other than 4 gets a check box, 1 and 2
     * choose its style, and setValue(int) acts only for 3. itemId is passed back unchanged in
     * every callback.
     */
    public int type, itemId;
    public boolean listenerEnabled = true;
    public CheckBox checkBox;
    public View dividerView;
    /**
     * When true, tapping anywhere on the row toggles the check box; when false, a row tap only
     * reports the current state.
     */
    public boolean textIconUnion = true;
    public TextView titleView, summaryView;
    public RadioGroup radioGroup;

    public interface ItemListener {
        void onItemChanged(int itemId, int itemType, Object value);
    }

    public ItemListener listener;

    /**
     * Builds no children, so titleView, summaryView, checkBox and dividerView stay null. The
     * null-guarded setters still work, but getValue, setValue(boolean) and the divider methods
     * need content built first.
     */
    public SettingItemView(Context context, int itemId, int type) {
        super(context);
        this.type = type;
        this.itemId = itemId;
    }

    public SettingItemView(Context context, int itemId, int type, String title, String summary) {
        this(context, itemId, type);
        buildContent(title, summary);
        applyStyle();
    }

    public final void applyStyle() {
        setBackgroundDrawable(ResourceUtils.createColorStateDrawableFromRes(ColorIds.setting_item_bg_color, ColorIds.setting_item_bg_pressed_color));

        if (titleView != null) {
            titleView.setTextColor(ResourceUtils.getColor(ColorIds.setting_item_title_color));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(DimenIds.setting_item_title_text));
        }
        if (summaryView != null) {
            summaryView.setTextColor(ResourceUtils.getColor(ColorIds.setting_item_subtitle_color));
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(DimenIds.setting_item_summery_text));
        }
        if (dividerView != null) {
            dividerView.setBackgroundColor(ResourceUtils.getColor(ColorIds.divider_color));
        }
        if (checkBox != null) {
            // type 1: check box, type 2: single check icon sized to its drawable
            if (type == 1) {

                checkBox.setBackgroundDrawable(ResourceUtils.getDrawable(DrawableIds.checkbox_selector));

            } else if (type == 2) {
                Drawable d = ResourceUtils.getDrawable(DrawableIds.single_checkbox_checked);
                // The check box becomes a square the size of the drawable's intrinsic width; for
                // example, a 48-pixel-wide drawable gives 48 by 48. Reading getLayoutParams relies
                // on buildContent having already added the box.
                int sz = d.getIntrinsicWidth();
                RelativeLayout.LayoutParams params = (LayoutParams) checkBox.getLayoutParams();
                params.width = sz;
                params.height = sz;
                checkBox.setLayoutParams(params);
                checkBox.setBackgroundDrawable(ResourceUtils.getDrawable(DrawableIds.single_checkbox_selector));
            }
        }
    }

    public int getType() {
        return type;
    }

    public boolean getValue() {
        // Needs a check box, so it is valid only for rows whose type is not 4.
        return checkBox.isChecked();
    }

    public final void buildContent(String title, String subTitle) {
        int margin = ResourceUtils.getDimensionPixelSize(DimenIds.setting_item_marginHorizontal);
        LinearLayout infoBox = new LinearLayout(getContext());
        infoBox.setOrientation(LinearLayout.VERTICAL);
        // The info box spans the full width, with the check box over its right side; the wider
        // right margin set below keeps the text clear of it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = margin;
        params.rightMargin = margin;

        // Both branches create the title; only a non-empty subtitle adds a summary line, so
        // otherwise summaryView stays null and setSummary does nothing.
        if (StringUtils.isEmpty(subTitle)) {
            titleView = new TextView(getContext());
            titleView.setSingleLine();
            titleView.setText(title);
            infoBox.addView(titleView);

        } else {
            titleView = new TextView(getContext());
            titleView.setSingleLine();
            titleView.setText(title);
            infoBox.addView(titleView);

            summaryView = new TextView(getContext());
            summaryView.setSingleLine();
            // Long summaries are cut in the middle, which keeps both ends visible.
            summaryView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            summaryView.setText(subTitle);
            infoBox.addView(summaryView);
        }

        // type 4: clickable item without a check box
        if (type == 4) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Type-4 rows have no check state, so every click reports the fixed value
                        // true.
                        listener.onItemChanged(itemId, type, true);
                    }
                }
            });
            dividerView = new View(getContext());
            int dvMarginH = ResourceUtils.getDimensionPixelSize(DimenIds.setting_item_divider_margin);
            // The divider is one pixel high and pinned to the bottom edge.
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            dividerParams.leftMargin = dividerParams.rightMargin = dvMarginH;
            dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(dividerView, dividerParams);
        } else {
            /** for summery*/
            params.rightMargin = ResourceUtils.getDimensionPixelSize(DimenIds.space_70);

            /** for checkbox*/
            checkBox = new CheckBox(getContext());
            checkBox.setButtonDrawable(android.R.color.transparent);
            RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
            checkBoxParams.rightMargin = margin;
            addView(checkBox, checkBoxParams);

            dividerView = new View(getContext());
            int dvMarginH = ResourceUtils.getDimensionPixelSize(DimenIds.setting_item_divider_margin);
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            dividerParams.leftMargin = dividerParams.rightMargin = dvMarginH;
            dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(dividerView, dividerParams);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textIconUnion) {
                        // Toggling here fires the check box listener below first. With union on,
                        // one row tap therefore reports twice: type 1 from that listener, then
                        // type 4 from this handler, both with the new state.
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                    if (listener != null) {
                        listener.onItemChanged(itemId, 4, checkBox.isChecked());
                    }
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A direct tap on the box toggles it on its own and reports only type 1. The
                    // flag is off while setValue changes the state, so changes made from code are
                    // not reported.
                    if (listenerEnabled && listener != null) {
                        listener.onItemChanged(itemId, 1, checkBox.isChecked());
                    }
                }
            });

        }

        addView(infoBox, params);
    }

    public void removeDividerMargin() {
        // The cast expects the RelativeLayout params set in buildContent; zero margins let the
        // divider span the full width.
        RelativeLayout.LayoutParams params = (LayoutParams) dividerView.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        dividerView.setLayoutParams(params);
    }

    public void setEnableDivider(boolean enable) {
        dividerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setSummary(String str) {
        if (summaryView != null)
            summaryView.setText(str);
    }

    public void setTextIconUnion(boolean textIconUnion) {
        this.textIconUnion = textIconUnion;
    }

    public void setTitle(String str) {
        if (titleView != null)
            titleView.setText(str);
    }

    public void setTitleColor(int color) {
        if (titleView != null)
            titleView.setTextColor(color);
    }

    public void setTitleTextSize(int size) {
        if (titleView != null)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setValue(boolean isChecked) {
        // Clearing the flag around setChecked stops the synchronous check-change callback from
        // reporting this change made from code.
        listenerEnabled = false;
        checkBox.setChecked(isChecked);
        listenerEnabled = true;
    }

    public void setValue(int index) {
        // type 3: radio group item
        if (type == 3 && radioGroup != null) {
            radioGroup.check(index);
        }

    }
}
