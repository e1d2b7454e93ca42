/*
 * Shows radio choices inside a group section and reports selection changes and clicks to a
 * GroupListener by the ids passed in. The RadioGroup comes from getContentView during the
 * superclass constructor, and buildRadioButtons then fills it. setSelect checks a button from code
 * with listenerEnabled cleared, so onItemChecked stays silent while clicks still reach
 * onItemClick.
 */
package ui.setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import app.base.ColorIds;
import app.base.DimenIds;
import app.common.ResourceUtils;
import app.support.StringUtils;

public class RadioGroupView extends GroupView implements View.OnClickListener {
    /**
     * Set inside getContentView during super(). Because this field has no initializer, it keeps
     * that value; an explicit initializer would run afterwards and overwrite it.
     */
    public RadioGroup radioGroup;
    public GroupListener listener;
    public boolean listenerEnabled = true;

    public RadioGroupView(Context context, String[] items, int[] ids, int orientation) {
        super(context);
        buildRadioButtons(items, ids, orientation);

    }

    public final void buildRadioButtons(String[] radioItems, int[] ids, int orientation) {
        // Null items or ids leave the group empty, with no checked-change listener.
        if (ids == null || radioItems == null)
            return;
        radioGroup.setOrientation(orientation);

        int radioHeight = ResourceUtils.getDimensionPixelSize(DimenIds.group_radio_item_height);
        RadioButton rb;
        // ids is read by the same index, so it needs at least as many entries. An empty item still
        // uses its slot: for example, items A, empty, C with ids 5, 6, 7 give buttons 5 and 7.
        for (int i = 0; i < radioItems.length; i++) {
            if (StringUtils.isEmpty(radioItems[i]))
                continue;
            rb = new RadioButton(getContext());
            rb.setText(radioItems[i]);
            rb.setId(ids[i]);
            // Hiding the radio circle leaves the background and text color states to show which
            // item is checked.
            rb.setButtonDrawable(android.R.color.transparent);

            ColorStateList colorStateList = ResourceUtils.getColorStateList(ColorIds.group_radio_item_text_selector);
            rb.setTextColor(colorStateList);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(DimenIds.group_title_textsize));

            rb.setBackgroundDrawable(ResourceUtils.createColorStateDrawableFromRes(ColorIds.group_radio_item_bg_color, ColorIds.group_radio_item_checked_color));
            rb.setOnClickListener(this);
            LayoutParams radioParams = new LayoutParams(LayoutParams.MATCH_PARENT, radioHeight);
            if (orientation == LinearLayout.HORIZONTAL) {
                // Zero width with weight 1 splits the row evenly; for example, three items get a
                // third each.
                radioParams.width = 0;
                radioParams.weight = 1;
            }

            if (orientation == LinearLayout.VERTICAL) {
                rb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                rb.setPadding(ResourceUtils.getDimensionPixelSize(DimenIds.group_marginHorizontal), 0, 0, 0);
                radioParams.gravity = Gravity.CENTER;
            } else {
                rb.setGravity(Gravity.CENTER);
            }

            radioGroup.addView(rb, radioParams);

        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // check() in setSelect calls this synchronously, while the flag is false.
                if (listener != null && listenerEnabled) {
                    listener.onItemChecked(checkedId);
                }
            }
        });
    }


    public int getCheckedId() {
        return radioGroup.getCheckedRadioButtonId();
    }

    @Override
    public View getContentView() {
        radioGroup = new RadioGroup(getContext());
        return radioGroup;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v.getId());
        }

    }

    public void setRadioGroupListener(GroupListener listener) {
        this.listener = listener;
    }

    public void setSelect(int itemId) {
        listenerEnabled = false;
        radioGroup.check(itemId);
        listenerEnabled = true;

    }


}
