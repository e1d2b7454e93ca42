/*
 * Shows a titled, scrollable sheet of share targets laid out as a grid of icon-and-label cells,
 * and reports the one tapped. setShareData stores the intent, appends a "more" entry and hands
 * each target to PanelScrollView, which wraps it in a ShareItemView and adds it to ItemGrid with a
 * GridLayoutParams. ItemGrid works out columns and rows from its width while measuring, stores
 * each cell's offset in that cell's GridLayoutParams, and onLayout places the cells from those
 * offsets. A tap dismisses the dialog and passes the target plus the stored intent to the
 * listener.
 */
package app.share;

import app.base.ColorIds;
import app.base.DimenIds;
import app.base.DrawableIds;
import app.base.StringIds;
import app.common.ResourceUtils;

import app.dialog.DialogBase;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Bottom-sheet dialog listing share targets in a grid. setShareData needs createContentView to have run
 * first, because it adds to view.
 */
public class SharePanel extends DialogBase {
    /**
     * Created by createContentView and used by setShareData to add the cells.
     */
    public PanelScrollView view;
    /**
     * Kept so onClick can hand it to the listener along with the chosen target.
     */
    public Intent shareIntent;
    public ShareTargetListener listener;

    public SharePanel(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        view = new PanelScrollView(context);
        return view;
    }

    /**
     * Appends the "more" entry to the caller's own list, so that list holds one extra element
     * afterwards and the "more" cell is always last. Cells are only ever added, so a second call
     * adds another full set, including a second "more" entry.
     */
    public void setShareData(Intent shareIntent, ArrayList<ShareTarget> targets) {
        this.shareIntent = shareIntent;
        ShareTarget more = new ShareTarget();
        more.type = ShareTarget.TYPE_MORE;
        more.label = ResourceUtils.getString(StringIds.more);
        more.icon = ResourceUtils.getDrawable(DrawableIds.icon_more);
        targets.add(more);

        int size = targets.size();
        for (int i = 0; i < size; i++) {
            ShareTarget target = targets.get(i);
            view.addTarget(target);
        }
    }

    public void setListener(ShareTargetListener listener) {
        this.listener = listener;
    }

    public class PanelScrollView extends ScrollView implements View.OnClickListener {
        public ItemGrid itemGrid;
        /**
         * Upper bound on the panel height in pixels, applied in onMeasure together with the screen
         * height.
         */
        public int maxHeight;

        public PanelScrollView(Context context) {
            super(context);
            initViews(context);
            setBackgroundColor(ResourceUtils.getColor(ColorIds.white));
        }

        public void addTarget(ShareTarget target) {
            Context context = getContext();
            ShareItemView item = new ShareItemView(context);
            // Every cell shares this one click listener, and onClick tells the cells apart by the
            // view it receives.
            item.setOnClickListener(this);
            item.bind(target);
            // Fresh params with zero margins; ItemGrid.measureChild fills in the size and offset
            // on each measure pass.
            GridLayoutParams lp = new GridLayoutParams();
            itemGrid.addView(item, lp);
        }

        public final void initViews(Context context) {
            setVerticalScrollBarEnabled(false);
            maxHeight = ResourceUtils.getDimensionPixelSize(DimenIds.space_460);
            LinearLayout panelLayout = new LinearLayout(context);
            panelLayout.setOrientation(LinearLayout.VERTICAL);
            // ScrollView is a FrameLayout that takes a single child, so the whole column goes in
            // as one view that grows with its content and can scroll.
            addView(panelLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            TextView title = new TextView(context);
            title.setText(StringIds.share);
            title.setTextColor(ResourceUtils.getColor(ColorIds.black_light_2));
            // The size is given in raw pixels because the dimension lookup already returns pixels.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(DimenIds.space_24));
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.CENTER_HORIZONTAL;
            llp.topMargin = ResourceUtils.getDimensionPixelSize(DimenIds.space_20);
            panelLayout.addView(title, llp);

            itemGrid = new ItemGrid(context);
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.CENTER_HORIZONTAL;
            llp.topMargin = ResourceUtils.getDimensionPixelSize(DimenIds.space_26);
            llp.bottomMargin = ResourceUtils.getDimensionPixelSize(DimenIds.space_30);
            llp.leftMargin = llp.rightMargin = ResourceUtils.getDimensionPixelSize(DimenIds.space_16);
            panelLayout.addView(itemGrid, llp);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The first pass measures the content at its natural height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // The height is the smallest of content, screen and maxHeight; for example, content
            // 900, maxHeight 700 and screen 1920 give 700, and a taller list then scrolls inside
            // that height.
            height = Math.min(height, Math.min(screenHeight, maxHeight));
            setMeasuredDimension(width, height);
            // Measures again with exact specs so the children fit the capped size, which also
            // makes that width and height the final measured size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        @Override
        public void onClick(View v) {
            // Without a listener a tap does nothing and the panel stays open.
            if (listener == null) return;
            // The dialog is dismissed before the callback runs, also when the "more" cell is
            // tapped; the receiver tells that case apart through isMore.
            dismiss();
            if (v instanceof ShareItemView) {
                ShareTarget target = ((ShareItemView) v).getTarget();
                listener.onTargetSelected(target, shareIntent);
            }
        }
    }

    public static class ShareItemView extends LinearLayout {
        public ImageView iconView;
        public TextView titleView;
        public ShareTarget target;

        public ShareItemView(Context context) {
            super(context);
            init(context);
        }

        public final void init(Context context) {
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(DrawableIds.share_panel_item_bg);
            initIcon(context);
            initTitle(context);
        }

        public final void initIcon(Context context) {
            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The icon and the title neither focus nor take clicks, so presses land on the cell,
            // which carries the click listener and the background.
            iconView.setFocusable(false);
            iconView.setClickable(false);
            int size = ResourceUtils.getDimensionPixelSize(DimenIds.space_40);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(size, size);
            llp.topMargin = ResourceUtils.getDimensionPixelSize(DimenIds.space_4);
            llp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(iconView, llp);
        }

        public final void initTitle(Context context) {
            titleView = new TextView(context);
            titleView.setFocusable(false);
            titleView.setClickable(false);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(DimenIds.space_12));
            titleView.setTextColor(ResourceUtils.getColor(ColorIds.black_light_2));
            // Labels wrap to at most two lines and end with an ellipsis beyond that.
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.CENTER;
            llp.topMargin = ResourceUtils.getDimensionPixelSize(DimenIds.space_2);
            llp.leftMargin = llp.rightMargin = ResourceUtils.getDimensionPixelSize(DimenIds.space_3);
            addView(titleView, llp);
        }

        public void bind(ShareTarget target) {
            // The target is kept so onClick can read it back through getTarget.
            this.target = target;
            iconView.setImageDrawable(target.icon);
            titleView.setText(target.label);
        }

        public ShareTarget getTarget() {
            return target;
        }
    }

    public static class ItemGrid extends ViewGroup {
        /**
         * Cell size and minimum gaps, all in pixels; onMeasure widens the horizontal gap it
         * actually uses so that the row is filled.
         */
        public int itemWidth;
        public int itemHeight;
        public int horizontalGap;
        public int verticalGap;

        public ItemGrid(Context context) {
            super(context);
            itemWidth = ResourceUtils.getDimensionPixelSize(DimenIds.space_72);
            itemHeight = ResourceUtils.getDimensionPixelSize(DimenIds.space_80);
            horizontalGap = ResourceUtils.getDimensionPixelSize(DimenIds.space_5);
            verticalGap = ResourceUtils.getDimensionPixelSize(DimenIds.space_4);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int count = getChildCount();
            // Each column needs one item plus one minimum gap; for example, width 1000, itemWidth
            // 216 and horizontalGap 15 give 1000/231 = 4 columns.
            int columns = width / (itemWidth + horizontalGap);
            // If the width cannot fit even one column, rows stays 1 and no child is measured.
            int rows = 1;
            int gap = horizontalGap;
            if (columns > 0) {
                if (columns > 1) {
                    // Leftover width is shared among the gaps between columns: 1000 % 231 = 76 and
                    // 76/3 = 25, so gap becomes 40 and a row spans 4*216+3*40 = 984, leaving the
                    // integer remainder of 16 on the right. With one column there is no gap to
                    // widen.
                    gap += (width % (itemWidth + horizontalGap)) / (columns - 1);
                }
                // Rows round up: 9 cells in 4 columns give 2 full rows plus 1, so 3 rows.
                rows = count / columns;
                if ((count % columns) > 0) {
                    ++rows;
                }
            }
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            int height = getPaddingTop() + getPaddingBottom() + (rows * itemHeight) + (verticalGap * (rows - 1));
            // A non-zero height from the spec caps the result whatever its mode; a size of 0 means
            // there is no cap.
            if (heightSize > 0) {
                height = Math.min(height, heightSize);
            }
            setMeasuredDimension(width, height);

            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // Children are measured with the widened gap, which also sets the x and y that
                // onLayout reads.
                measureChild(child, gap, verticalGap, i, columns, rows);
            }
            setMeasuredDimension(width, height);
        }

        public void measureChild(View child, int horizontalGap, int verticalGap, int index, int columns, int rows) {
            if (child != null && columns > 0) {
                // Cells fill row by row; with 4 columns, index 6 goes to column 2, row 1.
                int column = index % columns;
                int row = index / columns;
                GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
                lp.layout(itemWidth, itemHeight, horizontalGap, verticalGap, column, row);
                // Exact specs force every cell to the same size, whatever the cell asks for.
                child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
            }
        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // Gone children are skipped here but still took their index slot while measuring,
                // so the grid keeps a blank cell in their place.
                if (child == null || child.getVisibility() == GONE) continue;
                GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
                // The offsets from measuring are relative to the content area, so the padding is
                // added here.
                int left = lp.x + getPaddingLeft();
                int top = lp.y + getPaddingTop();
                int right = left + lp.width;
                int bottom = top + lp.height;
                child.layout(left, top, right, bottom);
            }
        }
    }

    /**
     * Per-cell layout params that also store the cell's offset inside ItemGrid.
     */
    public class GridLayoutParams extends ViewGroup.MarginLayoutParams {
        public int x;
        public int y;

        public GridLayoutParams() {
            // Starts as MATCH_PARENT with zero margins; layout replaces the width and height on
            // the first measure.
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public void layout(int width, int height, int horizontalGap, int verticalGap, int column, int row) {
            // Margins shrink the cell inside its slot, but the slot pitch uses the full width and
            // height; for example, width 216, gap 40 and column 2 give x = 2*256 + leftMargin =
            // 512 + leftMargin.
            this.width = width - this.leftMargin - this.rightMargin;
            this.height = height - this.topMargin - this.bottomMargin;
            this.x = (column * (width + horizontalGap) + leftMargin);
            this.y = (row * (height + verticalGap) + topMargin);
        }
    }
}
