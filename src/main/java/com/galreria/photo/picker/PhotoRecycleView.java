/*
 * A four-column grid of photo thumbnails backed by its own list. updatePhotos replaces the list
 * and rebinds, while refreshPhotos only rebinds, for when the items' selected flags changed. Each
 * cell is a FrameLayout built in code with the image and a corner check mark. The holder keeps its
 * current item, so a tap reports that item to the listener. Cell height and decoded image size
 * both come from getThumbSize, so they match the column width.
 */
package com.galreria.photo.picker;

import app.base.DimenIds;
import app.common.ResourceUtils;
import app.editor.DefaultBackground;
import app.gallery.media.MediaItem;
import app.image2.ImageLoader;
import app.support.Dimens;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.funny.butterfly.R;

import java.util.ArrayList;

/**
 * Grid of square photo thumbnails; a selected photo shows a check mark, a tap is reported to the
 * listener.
 */
public class PhotoRecycleView extends RecyclerView {
    /**
     * Also the divisor in getThumbSize, which keeps cell height equal to the column width.
     */
    public static final int COLUMNS = 4;

    public interface PhotoClickListener {
        void onPhotoClick(MediaItem item);
    }

    public final ArrayList<MediaItem> photos = new ArrayList<>();
    public PhotoClickListener listener;
    public final int spacing;

    public PhotoRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = ResourceUtils.getDimensionPixelSize(DimenIds.space_2);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                // Half the spacing on every side of every cell, so neighbours sit one spacing
                // apart and the grid edge gets half a spacing.
                outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
            }
        });
        setAdapter(new PhotoAdapter());
    }

    public void setListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Edge of a cell in px; before layout it is worked out from the screen width.
     */
    public int getThumbSize() {
        // Before layout the width is 0, so the screen width is used instead, which assumes the
        // grid spans the screen.
        int width = getWidth() > 0 ? getWidth() : Dimens.screenWidth;
        // Column width minus the two half-spacing insets. Example: width 1080 and spacing 4 give
        // 270 - 4 = 266 px. max keeps the result at least 1 on a tiny width.
        return Math.max(1, width / COLUMNS - spacing);
    }

    public void updatePhotos(ArrayList<MediaItem> list) {
        // Copies the entries, so later changes to the caller's list show only after the next
        // update.
        photos.clear();
        photos.addAll(list);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Rebinds the rows so the check marks follow the items' selected flags.
     */
    public void refreshPhotos() {
        getAdapter().notifyDataSetChanged();
    }

    public class PhotoHolder extends ViewHolder implements View.OnClickListener {
        public final ImageView image;
        public final ImageView checkMark;
        public MediaItem item;

        public PhotoHolder(FrameLayout cell) {
            super(cell);
            image = new ImageView(cell.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            checkMark = new ImageView(cell.getContext());
            checkMark.setImageResource(R.drawable.photo_preview_check);
            int size = ResourceUtils.getDimensionPixelSize(DimenIds.space_24);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
            // Keeps the check mark two spacings in from the cell's top and end edges.
            lp.setMargins(spacing * 2, spacing * 2, spacing * 2, spacing * 2);
            cell.addView(checkMark, lp);
            cell.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // item is null until the holder is first bound.
            if (item != null && listener != null) {
                listener.onPhotoClick(item);
            }
        }
    }

    public class PhotoAdapter extends Adapter<PhotoHolder> {

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            int size = getThumbSize();
            // Width fills the column, and the height is set to the thumb size when the holder is
            // created, which makes the cell square.
            cell.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            return new PhotoHolder(cell);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
            MediaItem item = photos.get(position);
            holder.item = item;
            // Set on every bind, since a recycled holder would otherwise keep the previous item's
            // mark.
            holder.checkMark.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            int size = getThumbSize();
            // The uri is used when present, and the file path otherwise.
            Object model = item.uri != null ? item.uri : item.path;
            // Decoded at the cell size, and the placeholder shows until the bitmap arrives.
            ImageLoader.loadInto(ImageLoader.createBitmapRequest(model, size, size)
                    .setPlaceholder(DefaultBackground.getBackground()), holder.image);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
