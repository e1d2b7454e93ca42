/*
 * Photo picker window that lists images from a MediaLoader and hands the chosen ones to the
 * listener taken from options.callback. When the window is shown, the loader loads, and then the
 * first album is displayed with the preset paths marked selected. Taps on photos update the
 * loader's selection and a counter in the title bar, and the album panel switches which bucket is
 * listed. Single mode, when maxCount is 1 or less, returns a photo on the first tap or through the
 * system image picker. Multiple mode enforces maxCount on each tap and minCount on send.
 */
package app.photo.album;

import app.base.BaseWindow;
import app.base.ColorIds;
import app.base.DimenIds;
import app.base.DrawableIds;
import app.base.IdRes;
import app.base.LayoutIds;
import app.base.PageListener;
import app.base.StringIds;
import app.model.AdType;
import app.model.LaunchInfo;
import ui.setting.TitleBar;
import app.common.ResourceUtils;
import app.dialog.DialogBase;
import app.gallery.media.LoadCompleteListener;
import app.gallery.media.MediaChangeListener;
import app.gallery.media.MediaItem;
import app.gallery.media.MediaLoader;
import app.support.SystemUtils;
import app.support.ToastUtils;
import app.support.ViewUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galreria.framework.ui.ActionItem;
import com.galreria.photo.picker.PhotoRecycleView;

import java.util.ArrayList;

public class PhotoPickerView extends BaseWindow implements MediaChangeListener, PhotoRecycleView.PhotoClickListener {

    /**
     * Title-bar counter of selected photos; null when there is no title bar.
     */
    private ActionItem countItem;
    private PhotoRecycleView recycler;
    private PickerOptions options;
    private TextView emptyView;
    private MediaLoader photoSource;
    /**
     * Bucket currently listed; onMediaChanged reloads it and the album panel marks it.
     */
    private String albumKey = "0";
    /**
     * Non-null only while a panel is open; onDismiss clears it.
     */
    private AlbumPanel albumPanel;
    private PhotosSelectedListener listener;

    public PhotoPickerView(Context context, PageListener listener, PickerOptions options) {
        super(context, listener);
        // Assigned before the two setup calls below, since initContentView reads
        // options.isMultiple().
        this.options = options;
        setTitle(StringIds.photo_picker_title);
        addTitleItems(context);
        initContentView(context);
        // Copied once here; later changes to options.callback do not reach this field.
        this.listener = options.callback;
    }

    @Override
    public void onWindowStateChange(int id) {
        super.onWindowStateChange(id);

        // Once shown, the media is loaded, then album "0" is shown and options.selectedPaths are
        // restored. Only this load restores them.
        if (id == STATE_SHOWN) {
            photoSource.load(getContext(), new LoadCompleteListener() {
                @Override
                public void onLoaded() {
                    loadPhotos(true, "0");
                }
            });
        } else if (id == STATE_DESTROYED) {
            // Destroying releases the loader and drops the callback from options.
            photoSource.release();
            options.callback = null;
            if (options.clearCacheOnExit) {
                Glide.get(getContext()).clearMemory();
            }
        } else if (id == STATE_ATTACHED) {
            // Attaching registers for media changes. Each change reloads the current album without
            // restoring presets.
            photoSource.addObserver(this);
        }
    }

    private void addTitleItems(Context context) {
        TitleBar bar = getTitleBar();
        // Without a title bar, neither the counter nor the clear action is created.
        if (bar == null) {
            return;
        }

        countItem = new ActionItem(context);
        countItem.setShouldRipple(false);
        countItem.setTouchFeedbackEnabled(false);
        countItem.setTextColor(ResourceUtils.getColor(ColorIds.black_light));
        countItem.setTextSize(ResourceUtils.getDimensionPixelSize(DimenIds.space_16));
        // Starts at zero; onPhotoClick and the clear action rewrite it.
        countItem.setText("0");
        bar.addItem(countItem);

        // clear button, handled in onMenuItemClick
        ActionItem clearItem = new ActionItem(context);
        clearItem.setTouchFeedbackEnabled(false);
        // Id 100 is matched in onMenuItemClick.
        clearItem.setItemId(100);
        clearItem.setDrawable(ResourceUtils.getDrawable(DrawableIds.action_clear_icon));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = ResourceUtils.getDimensionPixelSize(DimenIds.space_10);
        clearItem.setItemLayoutParams(lp);
        bar.addItem(clearItem);
    }

    private void showAlbumPanel() {
        // Guards against stacking a second panel when the album button is tapped while one is
        // already open.
        if (albumPanel != null && albumPanel.isShowing()) {
            return;
        }
        albumPanel = new AlbumPanel(getContext());
        albumPanel.setPhotoSource(photoSource);
        albumPanel.setThumbSize(recycler.getThumbSize());
        albumPanel.setListener(new AlbumPanel.AlbumSelectListener() {
            @Override
            public void onAlbumSelected(MediaItem info) {
                // Remembered so that media changes reload this album; presets are not restored on
                // a manual switch.
                albumKey = info.bucketId;
                loadPhotos(false, info.bucketId);
            }
        });
        albumPanel.setStateListener(new DialogBase.StateListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                // Dropping the reference lets the next tap build a fresh panel.
                albumPanel = null;
            }
        });
        // Lets the panel flag the album being shown and scroll to it.
        albumPanel.setSelectedBucketId(albumKey);
        albumPanel.show();
    }

    /**
     * Handles the system picker result. A RESULT_OK intent with data becomes one selected
     * MediaItem that goes through sendPhotos, so minCount still applies; for example, with
     * minCount 2 in multiple mode the single photo is refused with a toast. Any other result, or a
     * null intent, does nothing.
     */
    public void onPickResult(LaunchInfo info) {
        if (info.resultCode == Activity.RESULT_OK) {
            Intent data = info.intent;
            if (data != null) {
                Uri uri = data.getData();
                String imgPath = SystemUtils.getFilePathFromUri(getContext(), uri);
                MediaItem item = new MediaItem();
                item.path = imgPath;
                item.uri = uri;
                item.selected = true;
                ArrayList<MediaItem> photos = new ArrayList<>();
                photos.add(item);
                sendPhotos(photos);
            }
        }
    }

    private void initContentView(Context context) {

        // The loader is created here but loads only when the window is shown.
        photoSource = new MediaLoader(context);
        View content = View.inflate(context, LayoutIds.photo_picker_layout, null);
        getBaseLayer().addView(content, getContentLPForBaseLayer());

        recycler = content.findViewById(IdRes.photo_picker_recycler_view);
        recycler.setListener(this);
        emptyView = content.findViewById(IdRes.photo_picker_empty);

        // album layout
        TextView tvAlbums = content.findViewById(IdRes.photo_picker_select_album);
        ViewUtils.applyPressedLook(tvAlbums);
        tvAlbums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbumPanel();
            }
        });

        // all photos
        TextView tvGallery = content.findViewById(IdRes.photo_picker_all_photos);
        ViewUtils.applyPressedLook(tvGallery);
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.pickImageForResult(getContext(), AdType.REQUEST_ALL_PHOTOS);
            }
        });

        View tvSend = content.findViewById(IdRes.photo_picker_send);
        Drawable drawable = ResourceUtils.createRoundRectDrawable(Color.parseColor("#fc1255"), Color.parseColor("#c70e43"), ResourceUtils.getDimensionPixelSize(DimenIds.space_2));
        tvSend.setBackground(drawable);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPhotos(photoSource.getSelectedImages());
            }
        });

        // Multiple mode sends through the send button. Single mode hides that button, since a tap
        // delivers at once, and offers the system picker instead. INVISIBLE hides the action bar
        // but keeps its space.
        if (options.isMultiple()) {
            tvSend.setVisibility(View.VISIBLE);
            tvGallery.setVisibility(View.GONE);
            getActionBar().setVisibility(View.VISIBLE);
        } else {
            tvSend.setVisibility(View.GONE);
            tvGallery.setVisibility(View.VISIBLE);
            getActionBar().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Used in single mode; unlike sendPhotos, it skips the minCount check, and it does nothing
     * when no listener is set.
     */
    private void deliverSingle(MediaItem item) {
        if (listener == null)
            return;

        ArrayList<MediaItem> output = new ArrayList<>(1);
        output.add(item);
        listener.onSelected(output);
        callback.hideWindow(this, true);
    }

    private void sendPhotos(ArrayList<MediaItem> imageList) {
        // Only multiple mode checks the minimum: with minCount 3 and two photos, the toast shows 3
        // and nothing is sent.
        if (options.isMultiple() && imageList.size() < options.minCount) {
            String limitMsg = ResourceUtils.getString(StringIds.photo_picker_min_limit);
            if (limitMsg != null) {
                // replaceAll takes a regex, but this pattern holds no special characters, so it
                // matches the placeholder literally.
                limitMsg = limitMsg.replaceAll("#photo_num#", String.valueOf(options.minCount));
            }
            ToastUtils.showToast(limitMsg);
            return;
        }

        // With no listener, the window stays open and the list is dropped.
        if (listener != null) {
            listener.onSelected(imageList);
            callback.hideWindow(this, true);
        }
    }

    private void loadPhotos(boolean restoreSelected, String bucketId) {
        ArrayList<MediaItem> list = photoSource.getImagesByBucket(bucketId);
        // INVISIBLE keeps the recycler's layout space while the empty message shows.
        if (list.isEmpty()) {
            recycler.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // process selected photos when first open this page
        if (restoreSelected) {
            // Every preset path is compared with every item of this bucket, so only presets inside
            // the bucket are restored; each match is flagged and registered with the loader.
            for (String temp : options.selectedPaths) {
                for (MediaItem item : list) {
                    if (temp.equals(item.path)) {
                        item.selected = true;
                        photoSource.select(item, false);
                    }
                }
            }
        }
        // The whole list goes to the recycler whether or not it is empty.
        recycler.updatePhotos(list);
    }

    @Override
    public void onMenuItemClick(int id) {
        // Clears the loader's selection and resets the counter; refreshPhotos redraws the visible
        // cells.
        if (id == 100) {
            countItem.setText("0");
            photoSource.clearSelection();
            recycler.refreshPhotos(); // update photo recycler
        }
    }

    @Override
    public void onPhotoClick(MediaItem item) {
        if (!item.selected) {
            // Single mode: the first tap flags and delivers the photo without touching the
            // loader's selection.
            if (!options.isMultiple()) {
                item.selected = true;
                deliverSingle(item);
                return;
            }

            // The count is checked before adding: with maxCount 9 and nine photos selected, the
            // tenth tap shows the limit toast and leaves the photo unselected.
            if (photoSource.getSelectedImages().size() >= options.maxCount) {
                item.selected = false;
                String maxLimit = ResourceUtils.getString(StringIds.photo_picker_max_limit);
                if (maxLimit != null) {
                    maxLimit = maxLimit.replace("#photo_num#", String.valueOf(options.maxCount));
                }
                ToastUtils.showToast(maxLimit);
                return;
            }

            item.selected = true;
            photoSource.select(item, false);
        } else {
            // Tapping a selected photo removes it from the loader's selection.
            photoSource.deselect(item, false);
        }

        // The counter is read back from the loader after each change.
        int size = photoSource.getSelectedImages().size();
        countItem.setText(String.valueOf(size));
        recycler.refreshPhotos();
    }

    @Override
    public void onMediaChanged() {
        // albumKey starts at "0", so before any album is picked this reloads the same bucket the
        // first load shows.
        loadPhotos(false, albumKey);
    }
}
