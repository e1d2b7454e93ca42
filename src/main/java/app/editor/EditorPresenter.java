/*
 * Coordinates photo picking and image decoding for the editor's window pages. handleMessage turns
 * messages into three actions: opening the photo picker, starting a crop decode, or toggling the
 * picker's progress indicator. onEvent routes permission and activity results. openPhotoPicker
 * first makes sure storage or media-image permission is held. When a prompt is needed, the options
 * wait in pendingRequest until onPermissionResult reopens the picker with them. Activity results
 * for the photo request and progress changes reach the picker only while it is the current page.
 */
package app.editor;

import app.base.AdEvent;
import app.base.BaseWindowPage;
import app.base.StringIds;
import app.photo.album.PhotoPickerView;
import app.photo.album.PickerOptions;
import app.editor.crop.CropRequest;
import app.editor.crop.ImageCropper;
import app.events.ActionCodes;
import app.events.Event;
import app.events.EventType;
import app.model.AdRequest;
import app.model.AdType;
import app.model.LaunchInfo;
import app.support.SystemUtils;
import app.support.ToastUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;

public class EditorPresenter extends BaseWindowPage {

    /**
     * Picker options waiting on a permission prompt; set on every openPhotoPicker call and cleared
     * again once permissions are already held.
     */
    public PickerOptions pendingRequest;

    /**
     * Claims the action codes as page ids and subscribes to permission and activity results, which
     * onEvent dispatches.
     */
    public EditorPresenter() {
        addPageId(ActionCodes.OPEN_PHOTO_PICKER);
        addPageId(ActionCodes.CROP_REQUEST);
        addPageId(ActionCodes.REFRESH_PICKER);
        addPageId(ActionCodes.SET_PROGRESS);

        registerEvent(EventType.PERMISSION_RESULT);
        registerEvent(EventType.ACTIVITY_RESULT);
    }

    @Override
    public void onEvent(Event event) {
        // Base handling runs first; the casts that follow assume each event's obj has the type
        // matching its event code.
        super.onEvent(event);

        if(event.what == EventType.PERMISSION_RESULT) {
            onPermissionResult((AdRequest) event.obj);
        } else if(event.what == EventType.ACTIVITY_RESULT) {
            handlePickResult((LaunchInfo) event.obj);
        }
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == ActionCodes.OPEN_PHOTO_PICKER) {
            Object object = message.obj;
            if (object instanceof PickerOptions) {
                openPhotoPicker((PickerOptions) object);
            }
        } else if(message.what == ActionCodes.CROP_REQUEST) {
            Object obj = message.obj;
            if (obj instanceof CropRequest) {
                decodeImage((CropRequest) obj);
            }
        } else if(message.what == ActionCodes.SET_PROGRESS) {
            // An arg1 of 0 shows the progress indicator; any other value hides it.
            setProgressVisible(message.arg1 == 0);
        }
    }

    public final void setProgressVisible(boolean visible) {
        AdEvent page = getCurrentPage();
        // Progress changes are dropped unless the photo picker is the page on top.
        if (page instanceof PhotoPickerView) {
            pageManager.setProgressVisible(visible);
        }
    }

    public final void handlePickResult(LaunchInfo info) {
        // Only REQUEST_ALL_PHOTOS results are forwarded, and only while a PhotoPickerView is
        // current; any other result is ignored.
        if(info.requestCode == AdType.REQUEST_ALL_PHOTOS) {
            AdEvent currentPage = getCurrentPage();
            if(currentPage instanceof PhotoPickerView) {
                ((PhotoPickerView) currentPage).onPickResult(info);
            }
        }
    }

    public final void onPermissionResult(AdRequest request) {
        if (request == null) {
            return;
        }
        if (request.requestCode == AdType.PERMISSION) {
            // A missing or empty grant array is treated like a denial and shows the
            // storage-permission toast.
            if (request.grantResults == null || request.grantResults.length == 0) {
                ToastUtils.showToast(StringIds.permission_external_storage);
                return;
            }
            // Only the first entry is checked. A 0 (granted) reopens the picker kept in pendingRequest.
            if (request.grantResults[0] == 0) {
                openPhotoPicker(pendingRequest);
            } else {
                ToastUtils.showToast(StringIds.permission_external_storage);
            }
        }
    }

    public final void decodeImage(final CropRequest request) {
        // Nothing is decoded without both a source uri and a callback to receive the bitmap.
        if (request.uri == null || request.callback == null) {
            return;
        }
        ImageCropper loader = new ImageCropper(context);
        loader.setSource(request.uri);
        loader.setCallback(new ImageCropper.Callback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                request.callback.onBitmapReady(bitmap);
            }
        });
        // The cropper's bitmap is relayed unchanged to the request's own callback.
        loader.execute();
    }

    public final void openPhotoPicker(final PickerOptions request) {
        // Kept so the request can resume once storage permission is granted
        pendingRequest = request;
        String[] permissions = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
        };
        // from Android 13 on, photos are read under READ_MEDIA_IMAGES
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES"};
        }
        // When the helper returns false, permissions must still be granted, so this returns with
        // pendingRequest set for onPermissionResult to replay.
        if (!SystemUtils.requestPermissionsIfNeeded((Activity) context, AdType.PERMISSION, permissions)) {
            return;
        }
        // Permissions are held, so the pending request is cleared before the picker opens.
        pendingRequest = null;
        if (request == null) {
            return;
        }
        AdEvent page = getCurrentPage();
        // A picker already on top is not pushed a second time.
        if (page instanceof PhotoPickerView) {
            return;
        }
        AdEvent picker = new PhotoPickerView(context, this, request);
        pageManager.pushWindow(picker, true);
    }

}
