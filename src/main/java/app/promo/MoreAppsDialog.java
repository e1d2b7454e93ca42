/*
 * Shows promoted apps in a dialog list, which PromoUtils.showAppsDialog builds and fills through
 * updateApps. The constructor runs initView, which builds the adapter and ListView in initListView
 * and then places the list in a vertical layout with a cancel button. The adapter wraps the same
 * apps list the dialog keeps, so updateApps changes that list in place and notifies the adapter
 * rather than replacing it. Rows are AppItemView instances reused through convertView. Tapping a
 * row may pass its package to SystemUtils.openMarketDetail, then closes the dialog.
 */
package app.promo;

import app.base.ColorIds;
import app.base.DimenIds;
import app.base.DrawableIds;
import app.base.StringIds;
import app.common.ResourceUtils;
import app.image2.ImageLoader;
import app.support.SystemUtils;
import app.ui.dialog.BaseDialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

/**
 * 应用互推对话框
 */
public class MoreAppsDialog extends BaseDialog {
    public ListView listView;
    public AppListAdapter adapter;
    /**
     * Shared by reference with the adapter, so replace its contents, never the field itself, or
     * the adapter keeps showing the old list.
     */
    public ArrayList<PromoApp> apps = new ArrayList<PromoApp>();

    public MoreAppsDialog(Context context) {
        super(context);
        initView();
    }

    public final void initListView() {
        // The adapter is created first so that setAdapter below has one, and it is given the apps
        // list itself rather than a copy.
        adapter = new AppListAdapter(getContext(), apps);
        listView = new ListView(getContext());
        listView.setScrollingCacheEnabled(false);
        int color = ResourceUtils.getColor(ColorIds.divider_color);
        listView.setDivider(new ColorDrawable(color));
        Drawable d = ResourceUtils.getDrawable(DrawableIds.default_listview_seletor);
        listView.setSelector(d);
        listView.setDividerHeight(ResourceUtils.getDimensionPixelSize(DimenIds.divider_height));
        listView.setFadingEdgeLength(0);
        // 为了响应键盘事件
        listView.setFocusable(true);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        SystemUtils.disableOverScroll(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                PromoApp item = adapter.getItem(pos);
                // Only actionType 1 passes the package to openMarketDetail; a null item or any
                // other action just closes the dialog.
                if (item != null && item.actionType == 1) {
                    SystemUtils.openMarketDetail(getContext(), item.packageName);
                }

                // Runs on every click, so the dialog closes whichever row is chosen.
                MoreAppsDialog.this.dismiss();
            }
        });
    }

    public final void initView() {
        setTitle(ResourceUtils.getString(StringIds.more_apps));

        initListView();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // A height of zero with weight 1 makes the list take all the vertical space left in the
        // layout and scroll inside it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        layout.addView(listView, lp);
        setContentBody(layout);

        // 取消按钮
        addButton(144471, ResourceUtils.getString(StringIds.cancel));
    }

    /**
     * Clears before copying, so the argument must be a different list from this.apps or the result
     * is empty. Example: three incoming apps replace any earlier ones and the list redraws with
     * three rows.
     */
    public void updateApps(ArrayList<PromoApp> apps) {
        this.apps.clear();
        this.apps.addAll(apps);
        adapter.notifyDataSetChanged();
    }

    public static class AppItemView extends LinearLayout {
        public ImageView iconView;
        public TextView titleView;

        public AppItemView(Context context) {
            super(context);
            initViews();
        }

        public final void initViews() {
            setOrientation(HORIZONTAL);

            iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int iconSize = ResourceUtils.getDimensionPixelSize(DimenIds.share_list_item_icon_size);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            addView(iconView, iconParams);

            titleView = new TextView(getContext());
            int titleSize = ResourceUtils.getDimensionPixelSize(DimenIds.share_list_item_textsize);
            // The size comes from getDimensionPixelSize, so it is applied in pixels rather than
            // scaled sp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            int color = ResourceUtils.getColor(ColorIds.share_list_item_text_color);
            titleView.setTextColor(color);
            titleView.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.leftMargin = ResourceUtils.getDimensionPixelSize(DimenIds.share_list_item_text_marginLeft);
            titleParams.gravity = Gravity.CENTER_VERTICAL;
            addView(titleView, titleParams);

            this.setMinimumHeight(ResourceUtils.getDimensionPixelSize(DimenIds.share_list_item_minHeight));
        }

        public void bind(PromoApp item) {
            // A null item leaves the row untouched, so a recycled row keeps the icon and title it
            // showed before.
            if (item != null) {
                String path = item.iconPath;
                // 加载图片资源
                ImageLoader.loadInto(ImageLoader.createBitmapRequest(path, 200, 200), iconView);

                // Passing true asks for the title rather than the description.
                String title = PromoUtils.getLocalizedText(getContext(), item, true);
                titleView.setText(title);
            }
        }
    }

    // adapter
    public class AppListAdapter extends ArrayAdapter<PromoApp> {
        public AppListAdapter(Context context, List<PromoApp> values) {
            // getView below creates its rows itself, so no layout or text view resource id is
            // given.
            super(context, 0, 0, values);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            AppItemView item;

            // Every row this adapter creates is an AppItemView, so a recycled convertView can be
            // cast back and rebound.
            if (convertView == null) {
                item = new AppItemView(getContext());
                view = item;
            } else {
                view = convertView;
                item = (AppItemView) view;
            }
            PromoApp app = this.getItem(position);
            item.bind(app);
            return view;
        }
    }
}
