/*
 * Drives the background editor through the real UI under Robolectric. setUp grants image-read
 * permission, installs FakeMediaStore and starts MainActivity through BehindTheCheck. It then
 * opens settings from the home page, so every test begins with SettingsWindow current in the
 * PageManager. openEditor taps the background row and reads the editor back from the PageManager.
 * One test picks a photo through the picker and saves it; the other deletes a stored path and
 * exits. Every click that changes the page is followed by idling the main looper before the
 * current window is read.
 */
package app.butterfly.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.ads.SettingsWindow;
import app.base.AppManager;
import app.base.PageManager;
import app.butterfly.animal.AnimalPrefs;
import app.common.CachePaths;
import app.gallery.media.FakeMediaStore;
import app.photo.album.PhotoPickerView;

import com.bumptech.glide.Glide;
import com.galreria.funny.BehindTheCheck;
import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;
import com.galreria.photo.picker.PhotoRecycleView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The background editor as the settings page's background row opens it, behind the refused check.
 */
@RunWith(RobolectricTestRunner.class)
public class BgEditWindowTest {
    ActivityController<MainActivity> controller;
    Application app;
    PageManager pages;
    SettingsWindow settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity starts, so the picker opens at once
        // instead of waiting on a permission request as in EditorPresenterTest.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // install empties the rows left by earlier tests and registers the provider, so it must
        // run before any addImage.
        FakeMediaStore.install();
        controller = BehindTheCheck.start();
        Activity activity = controller.get();
        pages = AppManager.getInstance().getPageManager();
        activity.findViewById(R.id.main_window_settings).performClick();
        ShadowLooper.idleMainLooper();
        settings = (SettingsWindow) pages.getCurrentWindow();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // Glide keeps static state between tests; tearing it down lets the next test's activity
        // start with a fresh instance.
        Glide.tearDown();
    }

    BgEditWindow openEditor() {
        settings.backgroundItem.performClick();
        ShadowLooper.idleMainLooper();
        return (BgEditWindow) pages.getCurrentWindow();
    }

    @Test
    public void pickedPhotoIsSavedAsTheBackground() throws Exception {
        // A single 90x160 image is added before the editor opens, so it is position 0 in the
        // picker grid. Its uneven size lets the later bitmap check show the photo was not scaled.
        FakeMediaStore.addImage("Camera", 90, 160);
        final BgEditWindow editor = openEditor();
        // The empty-add layout being visible means no background is set yet.
        assertEquals(View.VISIBLE, editor.emptyAddLayout.getVisibility());

        editor.findViewById(R.id.bg_photo_empty_add_bt).performClick();
        ShadowLooper.idleMainLooper();
        PhotoPickerView picker = (PhotoPickerView) pages.getCurrentWindow();
        final PhotoRecycleView grid = picker.findViewById(R.id.photo_picker_recycler_view);
        // The grid fills asynchronously; waitFor keeps the looper running until position 0 is
        // bound, otherwise the click would land on null.
        FakeMediaStore.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        // the picker closes and the photo shows in the editor at its own size
        FakeMediaStore.waitFor(() -> editor.okButton.getVisibility() == View.VISIBLE);
        assertTrue(pages.getCurrentWindow() == editor);
        BitmapDrawable shown = (BitmapDrawable) editor.editLayout.photoView.getDrawable();
        assertEquals(90, shown.getBitmap().getWidth());
        assertEquals(160, shown.getBitmap().getHeight());

        editor.okButton.performClick();
        // The saved file is expected at a fixed name under the cache directory's bg folder. A
        // non-zero length shows bytes were written, and the preference must hold that same path.
        String path = CachePaths.getInstance().getCacheDirPath() + "/bg/bg.jpg";
        assertTrue(new File(path).length() > 0);
        assertEquals(path, AnimalPrefs.getBackgroundPath(app));
        assertTrue(pages.getCurrentWindow() == settings);
    }

    @Test
    public void deleteAnswersNullAndExitCloses() {
        // The path names no file: delete must clear the preference whether or not the file exists.
        AnimalPrefs.setBackgroundPath(app, "/missing/bg.jpg");
        BgEditWindow editor = openEditor();
        editor.findViewById(R.id.bg_delete_bt).performClick();
        assertNull(AnimalPrefs.getBackgroundPath(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent during startup do not affect the
        // result.
        assertEquals("com.mangd.butterfly.BACKGROUND", sent.get(sent.size() - 1).getAction());
        assertEquals(View.VISIBLE, editor.emptyAddLayout.getVisibility());

        editor.findViewById(R.id.bg_edit_exit_bt).performClick();
        assertTrue(pages.getCurrentWindow() == settings);
    }
}
