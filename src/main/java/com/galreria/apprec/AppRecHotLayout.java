/*
 * Shows promoted apps in a four-column grid, each cell an icon with a label of up to two lines.
 * setupHotLayout swaps the contents of mItems, which the adapter wraps, and tells the adapter to
 * refresh. getView creates or reuses an AppRecItemView per position and binds the item to it. A
 * tap looks up the item at that position and passes it to the PromoCallback, if one has been set.
 */
package com.galreria.apprec;

import app.base.ColorIds;
import app.base.DimenIds;
import app.common.ResourceUtils;
import app.image2.ImageLoader;
import app.promo.PromoApp;
import app.promo.PromoCallback;
import app.promo.PromoUtils;
import app.support.SystemUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AppRecHotLayout extends GridView {

    /**
     * The adapter is built around this same list object, so contents must be changed in place, as
     * setupHotLayout does; assigning a new list here would leave the adapter showing the old one.
     */
    public ArrayList<PromoApp> mItems = new ArrayList<>();
    public AppRecAdapter mAdapter;
    /**
     * Stays null until setAppRecListener is called; taps made before then are ignored.
     */
    public PromoCallback mAppRecListener;

    public AppRecHotLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppRecHotLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        SystemUtils.disableOverScroll(this);

        setNumColumns(4);

        // setup view properties
        setColumnWidth(ResourceUtils.getDimensionPixelSize(DimenIds.space_60));
        // Columns keep the fixed column width and any leftover width becomes even spacing, so a
        // wide screen spreads icons apart rather than enlarging them.
        setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        // A transparent selector hides the default pressed and focus highlight on cells.
        setSelector(new ColorDrawable(Color.TRANSPARENT));

        setVerticalSpacing(ResourceUtils.getDimensionPixelSize(DimenIds.space_16));
        // mItems is already set by its field initializer when this runs, so the adapter wraps the
        // live list.
        mAdapter = new AppRecAdapter(context, mItems);
        setAdapter(mAdapter);

        setVerticalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setPadding(0, 0, 0, 0);

        setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                // getAdapter returns the ListAdapter type, so it is cast back to reach the typed
                // getItem; pos is the index into mItems.
                PromoApp info = ((AppRecHotLayout.AppRecAdapter)getAdapter()).getItem(pos);
                if(mAppRecListener != null) {
                    mAppRecListener.onAppSelected(info);
                }
            }
        });
    }

    // set the application recommend listener, it will be called when user selected an application.
    public void setAppRecListener(PromoCallback l) {
        mAppRecListener = l;
    }

    // setup the application recommend view for the specified apps
    public void setupHotLayout(ArrayList<PromoApp> items) {
        // clear original content first
        mItems.clear();
        // Clearing first makes each call a replacement rather than an append; items must not be
        // null, or addAll throws after the list has already been emptied.
        mItems.addAll(items);
        // Without this the grid keeps its old item count and cells until some other change forces
        // a relayout.
        mAdapter.notifyDataSetChanged();
    }

    public static class AppRecItemView extends LinearLayout {
        public ImageView icon;
        public TextView label;

        public AppRecItemView(Context context) {
            super(context);
            setupViews();
        }

        public final ScaleAnimation createZoomAnimation() {
            // Scales the icon from 90% to 100% around its horizontal center and top edge (pivot
            // 0.5, 0.0 of its own size).
            ScaleAnimation a = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
            a.setInterpolator(new DecelerateInterpolator());
            a.setFillAfter(false);
            // With 4 repeats in REVERSE mode there are 5 passes of 1000 ms: up, down, up, down,
            // up, about 5 s in all, ending at full size.
            a.setRepeatCount(4);
            a.setRepeatMode(ScaleAnimation.REVERSE);
            a.setDuration(1000);
            return a;
        }

        public final void setupViews() {
            this.setOrientation(LinearLayout.VERTICAL);

            icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The animation is created once per item view here, not in bindItem, so a recycled
            // cell does not get a new one when it is rebound.
            icon.setAnimation(createZoomAnimation());
            int size = ResourceUtils.getDimensionPixelSize(DimenIds.space_60);
            LayoutParams lp = new LayoutParams(size, size);
            lp.gravity = Gravity.CENTER_VERTICAL;
            addView(icon, lp);

            label = new TextView(getContext());
            label.setMaxLines(2);
            // getDimensionPixelSize already returns pixels, so the size is passed as PX to avoid a
            // second scaling.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(DimenIds.space_14));
            label.setTextColor(ResourceUtils.getColor(ColorIds.gray));
            label.setGravity(Gravity.CENTER_VERTICAL);
            int h_padding = ResourceUtils.getDimensionPixelSize(DimenIds.space_4);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = h_padding;
            lp.rightMargin = h_padding;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(label, lp);
        }

        public void bindItem(PromoApp info) {
            // A null item leaves the view as it was, including anything a recycled cell showed
            // before.
            if(info != null) {
                // The icon is requested as a 150 by 150 bitmap, whatever the 60-unit display size
                // of the icon.
                ImageLoader.loadInto(ImageLoader.createBitmapRequest(info.iconPath, 150, 150), icon);
                String labelString = PromoUtils.getLocalizedText(getContext(), info, true);
                label.setText(labelString);
                label.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An inner, non-static class; resource id 0 is passed because getView builds its own views and
     * never inflates a layout.
     */
    public class AppRecAdapter extends ArrayAdapter<PromoApp> {
        public AppRecAdapter(Context context, ArrayList<PromoApp> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppRecItemView view;
            if (convertView != null) {
                // The cast holds only while every view the grid hands back was made by this
                // adapter.
                view = (AppRecItemView) convertView;
            } else {
                view = new AppRecItemView(getContext());
            }
            PromoApp info = this.getItem(position);
            view.bindItem(info);
            return view;
        }
    }
}
