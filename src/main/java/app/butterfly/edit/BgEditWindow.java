/*
 * Lets the user choose, position and save a background photo. setupWindow takes a PathHolder and
 * previews its path. Picking a new photo sends an OPEN_PHOTO_PICKER message whose listener passes
 * the first selected item to showPhoto. OK captures the edited bitmap from BgEditLayout and saves
 * it. Each result (a saved path, or null for none) goes to the holder's callback when one is set,
 * otherwise into AnimalPrefs followed by a background broadcast. setupWindow has to run before any
 * button is used, because savePhoto and deletePhoto read windowArgs directly.
 */
package app.butterfly.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseWindow;
import app.base.PageListener;
import app.base.WindowStack;
import app.events.ActionCodes;
import app.ads.AnimalUtils;
import app.butterfly.animal.AnimalPrefs;
import app.common.AppInfoUtils;
import app.image2.ImageCallback;
import app.image2.ImageLoader;
import app.image2.ImageRequest;
import app.image2.ImageScaleType;
import app.photo.album.PhotosSelectedListener;
import app.photo.album.PickerOptions;
import app.gallery.media.MediaItem;
import app.support.Dimens;
import app.support.StringUtils;

import com.galreria.funny.butterfly.R;
import com.galreria.funny.widget.BgEditLayout;

import java.util.ArrayList;

public class BgEditWindow extends BaseWindow implements WindowStack.ContentWindow, View.OnClickListener {

    /**
     * Set by setupWindow. Whether its callback is null decides if results are handed back or
     * written to preferences.
     */
    public PathHolder windowArgs;

    public BgEditLayout editLayout;
    public TextView okButton;
    public View emptyAddLayout;

    public BgEditWindow(Context context, PageListener pageListener) {
        // Views are built in the constructor, so okButton, editLayout and emptyAddLayout exist
        // before setupWindow calls showPhoto.
        super(context, pageListener, true);
        initViews(context);
    }

    public final void closeWindow() {
        pageManager.popWindow(this, true);
    }

    /**
     * Clears the preview first, then reports "no background": as a null result to the callback if
     * one was given, otherwise by clearing the stored path and broadcasting the change.
     */
    public final void deletePhoto() {
        showPhoto(null);
        if (windowArgs.callback != null) {
            windowArgs.callback.onResult(null);
        } else {
            AnimalPrefs.setBackgroundPath(getContext(), null);
            AnimalUtils.sendBackgroundBroadcast(getContext());
        }
    }

    public final void savePhoto() {
        Bitmap bitmap = editLayout.captureBitmap();
        // A null capture means there is nothing to save. The callback still receives null, nothing
        // is written to preferences, and the window closes.
        if (bitmap == null) {
            if (windowArgs.callback != null)
                windowArgs.callback.onResult(null);
            closeWindow();
            return;
        }
        // The saved path may be null. With a callback that null is passed on; without one, the
        // stored background is left as it was.
        String path = WallpaperUtils.saveBackground(bitmap);
        if (windowArgs.callback != null) {
            windowArgs.callback.onResult(path);
        } else {
            if (path != null) {
                AnimalPrefs.setBackgroundPath(getContext(), path);
                AnimalUtils.sendBackgroundBroadcast(getContext());
            }
        }
        // Reached on every path that gets past the capture check, so OK always ends by closing the
        // window.
        closeWindow();
    }

    public final void onPicked(MediaItem mediaItem) {
        // An item with neither a uri nor a path is ignored and the current preview stays. When
        // both are set, the uri is used.
        if (mediaItem.uri == null && StringUtils.isEmpty(mediaItem.path)) {
            return;
        }

        Object object = mediaItem.uri != null ? mediaItem.uri : mediaItem.path;
        showPhoto(object);
    }

    @Override
    public View getMenuView() {
        return null;
    }

    public final void initViews(Context context) {
        View view = inflate(context, R.layout.bg_edit_layout, null);
        getBaseLayer().addView(view, getContentLPForBaseLayer());

        View top = view.findViewById(R.id.bg_edit_top_layout);
        // In immersive mode the top bar's top margin grows by the status bar height, so the bar
        // starts below the status bar.
        if (AppInfoUtils.isImmersive()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) top.getLayoutParams();
            params.topMargin += AppInfoUtils.getStatusBarHeight(getContext());
        }

        View exitButton = view.findViewById(R.id.bg_edit_exit_bt);
        exitButton.setOnClickListener(this);
        okButton = (TextView) view.findViewById(R.id.bg_edit_ok_bt);
        okButton.setOnClickListener(this);
        View changeBtn = view.findViewById(R.id.bg_change_bt);
        changeBtn.setOnClickListener(this);
        View deleteBtn = view.findViewById(R.id.bg_delete_bt);
        deleteBtn.setOnClickListener(this);

        emptyAddLayout = view.findViewById(R.id.bg_empty_add_layout);
        findViewById(R.id.bg_photo_empty_add_bt).setOnClickListener(this);

        editLayout = (BgEditLayout) view.findViewById(R.id.bg_edit_photo_layout);

        // Tapping the photo area opens the picker, the same as the change and empty-add buttons.
        editLayout.setListener(new BgEditLayout.OnEditTapListener() {
            @Override
            public void onTap() {
                launchPicker();
            }
        });
    }

    public final void launchPicker() {
        // min and max of 1 limit the picker to a single photo. The picker is opened by posting
        // these options with OPEN_PHOTO_PICKER, and the choice returns through the listener below.
        PickerOptions options = new PickerOptions();
        options.maxCount = 1;
        options.minCount = 1;
        options.callback = new PhotosSelectedListener() {
            @Override
            public void onSelected(ArrayList<MediaItem> photos) {
                // An empty selection leaves the current preview unchanged.
                if (photos.isEmpty()) {
                    return;
                }
                onPicked(photos.get(0));
            }
        };
        Message message = Message.obtain();
        message.obj = options;
        message.what = ActionCodes.OPEN_PHOTO_PICKER;
        sendMessage(message);
    }


    public final void showPhoto(Object model) {
        // A null model switches straight to the empty-add state without starting a load.
        if (model == null) {
            editLayout.setVisibility(INVISIBLE);
            okButton.setVisibility(INVISIBLE);
            emptyAddLayout.setVisibility(VISIBLE);
            return;
        }
        Object newModel = model;
        if (newModel instanceof String) {
            String path = (String) newModel;
            if (path.toLowerCase().startsWith("content://")) {
                newModel = Uri.parse(path);
            }
        }
        ImageRequest<Bitmap> request = new ImageRequest<>(Bitmap.class);
        request.setLimitSize(false);
        request.setScaleType(ImageScaleType.CLOSE_TO);
        request.setAnimated(false);
        request.setHighPriority(false);
        // The request is sized to the screen. The load is asynchronous, so the views only change
        // when onLoaded runs.
        request.setSize(Dimens.screenWidth, Dimens.screenHeight);
        request.setModel(newModel);
        ImageLoader.loadWithCallback(request, new ImageCallback<Bitmap>() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // A failed load (null bitmap) falls back to the same empty-add state as a null
                // model.
                if (bitmap != null) {
                    editLayout.setVisibility(VISIBLE);
                    okButton.setVisibility(VISIBLE);
                    emptyAddLayout.setVisibility(INVISIBLE);
                    editLayout.setPhotoBitmap(bitmap);
                } else {
                    editLayout.setVisibility(INVISIBLE);
                    okButton.setVisibility(INVISIBLE);
                    emptyAddLayout.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean canClose() {
        // Closing is refused while the edit layout reports a multi-touch gesture in progress.
        if (editLayout.isMultiTouch()) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Exit closes without saving, OK saves and closes, delete clears but keeps the window
        // open, and the empty-add and change buttons both open the picker.
        switch (view.getId()) {
            case R.id.bg_edit_exit_bt:
                closeWindow();
                break;
            case R.id.bg_photo_empty_add_bt:
                launchPicker();
                break;
            case R.id.bg_edit_ok_bt:
                savePhoto();
                break;
            case R.id.bg_change_bt:
                launchPicker();
                break;
            case R.id.bg_delete_bt:
                deletePhoto();
                break;
            default:
                break;
        }
    }

    public void setupWindow(PathHolder holder) {
        this.windowArgs = holder;
        // A null path here shows the empty-add state.
        showPhoto(holder.path);
    }
}
