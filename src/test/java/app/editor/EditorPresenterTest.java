/*
 * Drives EditorPresenter through MsgDispatcher messages rather than direct calls. send wraps a
 * code and an object in a Message, dispatches it and idles the main looper so the handlers run
 * before the asserts. One test follows a photo picker request through a denied and then a granted
 * storage permission. The other sends a crop request for a FakeMediaStore image and waits for the
 * bitmap callback. The media store is installed before the activity starts, so content queries
 * reach the test rows.
 */
package app.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;

import app.base.AppManager;
import app.base.PageManager;
import app.editor.crop.BitmapCallback;
import app.editor.crop.CropRequest;
import app.events.ActionCodes;
import app.events.MsgDispatcher;
import app.gallery.media.FakeMediaStore;
import app.model.AdType;
import app.photo.album.PhotoPickerView;
import app.photo.album.PickerOptions;

import com.galreria.funny.BehindTheCheck;
import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * EditorPresenter's storage permission and crop request, behind the refused check.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPresenterTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    PageManager pages;
    /**
     * The crop callback writes it and waitFor's condition reads it; it stays null until the answer
     * arrives.
     */
    Bitmap cropped;

    @Before
    public void setUp() {
        // Unlike BgEditWindowTest, no storage permission is granted here, so the first picker
        // request must ask for it.
        FakeMediaStore.install();
        controller = BehindTheCheck.start();
        activity = controller.get();
        pages = AppManager.getInstance().getPageManager();
    }

    void send(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        MsgDispatcher.getInstance().send(msg);
        // Idling after every send lets posted work run before the caller inspects windows or
        // permissions.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void pickerWaitsForStoragePermissionAndRefusalShowsTheToast() {
        send(ActionCodes.OPEN_PHOTO_PICKER, new PickerOptions());
        // This is the last permission request the activity made; the test expects it to ask for
        // the image-read permission alone.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, asked);
        assertFalse(pages.getCurrentWindow() instanceof PhotoPickerView);

        // The refusal is fed by calling the result callback directly with AdType.PERMISSION as the
        // request code; the toast text shows the refusal branch ran.
        activity.onRequestPermissionsResult(AdType.PERMISSION, asked, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.permission_external_storage), ShadowToast.getTextOfLatestToast());
        assertFalse(pages.getCurrentWindow() instanceof PhotoPickerView);

        // a grant resumes the kept request
        send(ActionCodes.OPEN_PHOTO_PICKER, new PickerOptions());
        // The grant is made on the application as well as passed in the callback, so any recheck
        // of the permission finds it held.
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(AdType.PERMISSION, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(pages.getCurrentWindow() instanceof PhotoPickerView);
    }

    @Test
    public void cropRequestAnswersTheDecodedImageOnTheMainThread() throws Exception {
        Uri uri = FakeMediaStore.addImage("Camera", 120, 80);
        CropRequest request = new CropRequest();
        request.uri = uri;
        request.callback = new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // The check runs inside the callback, so it sees the thread the answer was
                // delivered on.
                assertTrue(android.os.Looper.myLooper() == android.os.Looper.getMainLooper());
                cropped = bitmap;
            }
        };
        send(ActionCodes.CROP_REQUEST, request);
        // The answer arrives asynchronously; waitFor keeps idling the looper until the callback
        // has set cropped.
        FakeMediaStore.waitFor(() -> cropped != null);
        // 120x80 comes back unchanged, so a request carrying only a uri answers the image at full
        // size.
        assertEquals(120, cropped.getWidth());
        assertEquals(80, cropped.getHeight());
    }
}
