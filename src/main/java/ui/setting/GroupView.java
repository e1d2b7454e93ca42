/*
 * Builds a vertical settings section from a title row, a content view that a subclass supplies,
 * and a bottom spacer, all sized from dimension resources over a group background color. The
 * constructor adds them in that order, so getContentView runs inside the superclass constructor,
 * before any subclass field initializer or constructor body. GroupListener gives subclasses a way
 * to report checks and clicks by item id.
 */
package ui.setting;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.base.ColorIds;
import app.base.DimenIds;
import app.common.ResourceUtils;

public abstract class GroupView extends LinearLayout {
    public TextView titleView;
    public View bottomPadding;

    public interface GroupListener {
        void onItemChecked(int itemId);
        void onItemClick(int itemId);
    }

    public GroupView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        addTitle();
        addContentView();
        addBottomPadding();
        setBackgroundColor(ResourceUtils.getColor(ColorIds.group_bg_color));
    }

    public final void addBottomPadding() {
        bottomPadding = new View(getContext());
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize(DimenIds.group_verticalPadding));
        addView(bottomPadding, params);
    }

    public final void addContentView() {
        // A subclass must build its view here without relying on its own initialized fields;
        // returning null leaves only the title and the spacer.
        View contentView = getContentView();
        if (contentView == null)
            return;
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = ResourceUtils.getDimensionPixelSize(DimenIds.group_marginHorizontal);
        addView(contentView, params);
    }

    public abstract View getContentView();

    public final void addTitle() {
        titleView = new TextView(getContext());
        titleView.setTextColor(ResourceUtils.getColor(ColorIds.group_title_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(DimenIds.group_title_textsize));
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        // The title gets a fixed height rather than wrap content, so the row keeps the same height
        // whatever the text size.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize(DimenIds.group_title_height));
        params.leftMargin = params.rightMargin = ResourceUtils.getDimensionPixelSize(DimenIds.group_marginHorizontal);
        addView(titleView, params);
    }

    public void setEnableBottomPadding(boolean enable) {
        bottomPadding.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setEnableTitle(boolean enable) {
        titleView.setVisibility(enable ? VISIBLE : GONE);
        // The spacer is shown or hidden along with the title here, so setEnableBottomPadding must
        // be called afterwards to set it separately.
        bottomPadding.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }
}
