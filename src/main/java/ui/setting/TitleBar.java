/*
 * A horizontal white bar built in code: a back button as wide as the bar height, a title that
 * takes the remaining width, and an action area sized to its items. The bar itself handles every
 * click. The back view goes to onBackClick, and any added ActionItem goes to onItemClick with its
 * id. Nothing is reported until a listener is set.
 */
package ui.setting;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreria.framework.ui.ActionItem;

/**
 * A page's title bar: a back button, the title and an action area on the right. Clicks go to the
 * listener, an action item's with its item id.
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {
    public TextView backView;
    public TextView titleView;
    public LinearLayout actionBar;
    public TitleBarListener listener;

    public interface TitleBarListener {
        void onBackClick();

        void onItemClick(int itemId);
    }

    public TitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);

        backView = new TextView(context);
        // A Unicode left arrow drawn as text, so no icon resource is needed.
        backView.setText("\u2190");
        backView.setTextColor(0xFF333333);
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        backView.setGravity(Gravity.CENTER);
        backView.setOnClickListener(this);
        // Width equals the 48 dp bar height, so the back button is square when the bar has that
        // height.
        addView(backView, new LayoutParams(getHeightPx(context), ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextColor(0xFF222222);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 gives the title all the space the back button and action area
        // leave.
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        actionBar = new LinearLayout(context);
        actionBar.setOrientation(HORIZONTAL);
        actionBar.setGravity(Gravity.CENTER_VERTICAL);
        addView(actionBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @return the bar height, 48 dp
     */
    public static int getHeightPx(Context context) {
        // Rounded to the nearest pixel. For example, density 1.33 gives 63.84 + 0.5, truncated to
        // 64.
        return (int) (48 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public View getActionBar() {
        return actionBar;
    }

    public void addItem(ActionItem item) {
        // The bar becomes the item's click listener, replacing any listener set before.
        item.setOnClickListener(this);
        actionBar.addView(item, item.getItemLayoutParams());
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == backView) {
            listener.onBackClick();
        } else if (v instanceof ActionItem) {
            listener.onItemClick(((ActionItem) v).getItemId());
        }
    }
}
