/*
 * Shows every promoted app as a full page in a vertical RecyclerView; PromoHandler pushes it. The
 * constructor first builds the inflater, adapter and list in initRecyclerView, then loadApps
 * copies PromoManager's All list into apps and notifies the adapter. AppAdapter reads apps from
 * the page, inflates rows with the shared inflater and binds each one through AppViewHolder. A row
 * click records a stats event and passes the package to openMarketDetail.
 */
package app.promo;

import app.base.BaseWindow;
import app.base.DimenIds;
import app.base.IdRes;
import app.base.LayoutIds;
import app.base.PageListener;
import app.base.StringIds;
import app.common.ResourceUtils;
import app.image2.ImageLoader;
import app.stats.StatsManager;
import app.support.SystemUtils;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MoreAppsPage extends BaseWindow {

    public RecyclerView recyclerView;
    public ArrayList<PromoApp> apps = new ArrayList<PromoApp>();
    public AppAdapter adapter;
    public LayoutInflater inflater;

    public MoreAppsPage(Context context, PageListener l) {
        super(context, l);
        // Must run before loadApps, which calls adapter.notifyDataSetChanged and needs the adapter
        // to exist.
        this.initRecyclerView(context);
        this.loadApps();
    }

    public final void initRecyclerView(Context context) {
        ResourceUtils.getDimensionPixelSize(DimenIds.space_80);
        // Kept for AppAdapter.onCreateViewHolder, which inflates every row with it.
        inflater = LayoutInflater.from(context);
        this.setTitle(StringIds.more_apps);

        adapter = new AppAdapter();
        recyclerView = new RecyclerView(context);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        int spacing = ResourceUtils.getDimensionPixelSize(DimenIds.space_16);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));

        recyclerView.setAdapter(adapter);

        this.getBaseLayer().addView(recyclerView, getContentLPForBaseLayer());
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int topSpace;

        public SpaceItemDecoration(int topSpace) {
            this.topSpace = topSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Only the top is set, so every row, the first included, gets topSpace pixels above it
            // and none below.
            outRect.top = topSpace;
        }
    }

    /**
     * 加载推荐应用列表
     */
    public final void loadApps() {
        // getInstance returns null until PromoManager.init has run, so init must happen before
        // this page is built.
        PromoManager manager = PromoManager.getInstance();

        ArrayList<PromoApp> temp = manager.getAppsByCategory(AppCategory.All);
        if (temp != null) {
            // Appends without clearing, so a second call would list every app twice.
            apps.addAll(temp);
        }
        adapter.notifyDataSetChanged();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView iconView;
        public TextView titleView;
        public PromoApp app;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The inflated row layout must contain both of these ids for bind to have views to
            // fill.
            iconView = itemView.findViewById(IdRes.app_rec_app_icon);
            titleView = itemView.findViewById(IdRes.app_rec_title_view);
        }

        public void bind(PromoApp app) {
            this.app = app;
            // The icon is requested at 150 by 150, smaller than the 200 by 200 the dialog rows ask
            // for.
            String path = app.iconPath;
            // 加载图片资源
            ImageLoader.loadInto(ImageLoader.createBitmapRequest(path, 150, 150), iconView);

            String title = PromoUtils.getLocalizedText(itemView.getContext(), app, true);
            titleView.setText(title);
        }
    }

    /**
     * 推荐应用列表的适配器
     */
    public class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {
        // Create new views (invoked by the layout manager)
        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view.

            View v = inflater.inflate(LayoutIds.app_rec_window_item_layout, parent, false);

            return new AppViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final AppViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            PromoApp app = apps.get(position);
            holder.bind(app);
            // A new listener is set on every bind, replacing the one left from the row's previous
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the app the holder shows at click time, which is the one bind stored
                    // last.
                    PromoApp app = holder.app;
                    final String pkName = app.packageName;

                    // 统计应用详情的点击
                    StatsManager.trackEventCount("more_app_detail", pkName, 1);
                    // Unlike the dialog, there is no actionType check here; every click counts one
                    // event and then opens the package.
                    SystemUtils.openMarketDetail(MoreAppsPage.this.getContext(), pkName);
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

}
