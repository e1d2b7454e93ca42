/*
 * Lists share targets as icon-and-label rows in a dialog with a cancel button, and on a tap
 * reports the target with the source intent to a ShareTargetListener, then closes. The adapter
 * wraps the items list itself, so setData refills that same list and notifies the adapter. The
 * list view and adapter are built once from the constructor, and rows are reusable ItemViews bound
 * per position.
 */
package app.share;

import app.base.ColorIds;
import app.base.DimenIds;
import app.base.DrawableIds;
import app.base.StringIds;
import app.common.ResourceUtils;
import app.support.SystemUtils;
import app.ui.dialog.BaseDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseDialog {
    public ItemAdapter adapter;
    public ListView listView;
    /**
     * Backing list of the adapter; change its contents, not the reference, or the adapter keeps
     * showing the old list.
     */
    public ArrayList<ShareTarget> items = new ArrayList<>();
    /**
     * Handed back unchanged with each selection.
     */
    public Intent sourceIntent;
    public ShareTargetListener listener;

    public ShareDialog(Context context) {
        super(context);
        initLayout();
    }

    public class ItemAdapter extends ArrayAdapter<ShareTarget> {

        public ItemAdapter(Context context, List<ShareTarget> objects) {
            // The resource and text-view ids are 0 because getView builds its own rows.
            super(context, 0, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is cast to ItemView, which holds because this adapter creates no
            // other row type.
            convertView = convertView == null ? new ItemView(getContext()) : convertView;
            ItemView view = (ItemView) convertView;
            view.bind(getItem(position));
            return convertView;
        }
    }

    public static class ItemView extends LinearLayout {
        public ImageView icon;
        public TextView label;

        public ItemView(Context context) {
            super(context);
            initViews();
        }

        public final void initViews() {
            setOrientation(HORIZONTAL);
            icon = new ImageView(getContext());
            int iconWidth = ResourceUtils.getDimensionPixelSize(DimenIds.space_36);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, iconWidth);
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(icon, params);

            label = new TextView(getContext());
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(DimenIds.space_16));
            label.setTextColor(ResourceUtils.getColor(ColorIds.share_list_item_text_color));
            label.setGravity(Gravity.CENTER_VERTICAL);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = ResourceUtils.getDimensionPixelSize(DimenIds.space_14);
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(label, params);

            setMinimumHeight(ResourceUtils.getDimensionPixelSize(DimenIds.space_48));
        }

        public void bind(ShareTarget target) {
            // A null item leaves the row showing what a recycled view last held.
            if (target != null) {
                icon.setImageDrawable(target.icon);
                label.setText(target.label);
            }
        }
    }

    public final void initListView() {
        adapter = new ItemAdapter(getContext(), items);
        listView = new ListView(getContext());
        listView.setScrollingCacheEnabled(false);
        listView.setDivider(new ColorDrawable(ResourceUtils.getColor(ColorIds.dialog_divider_color)));
        listView.setSelector(ResourceUtils.getDrawable(DrawableIds.default_listview_seletor));
        listView.setDividerHeight(ResourceUtils.getDimensionPixelSize(DimenIds.dialog_divider_height));
        listView.setFadingEdgeLength(0);
        listView.setFocusable(true);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        SystemUtils.disableOverScroll(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight to the adapter item because the list has no header rows.
                ShareTarget target = adapter.getItem(position);
                if (target != null && ShareDialog.this.listener != null) {
                    ShareDialog.this.listener.onTargetSelected(target, ShareDialog.this.sourceIntent);
                }
                // The listener runs before dismiss, so a handler that opens another dialog does so
                // while this one still shows; the dialog closes on every tap, even with no
                // listener.
                ShareDialog.this.dismiss();
            }
        });
    }

    public final void initLayout() {
        setTitle(StringIds.share);
        // The list view must exist before the layout below adds it.
        initListView();
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.addView(listView, params);
        setContentBody(ll);
        addButton(144471, ResourceUtils.getString(StringIds.cancel));
    }

    public void setListener(ShareTargetListener listener) {
        this.listener = listener;
    }

    /**
     * Clears before adding, so repeated calls replace the targets rather than append to them.
     */
    public void setData(Intent sourceIntent, ArrayList<ShareTarget> targets) {
        this.sourceIntent = sourceIntent;
        items.clear();
        items.addAll(targets);
        adapter.notifyDataSetChanged();
    }
}
