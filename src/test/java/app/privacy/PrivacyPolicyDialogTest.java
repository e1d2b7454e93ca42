/*
 * Starts MainActivity from scratch, posts SHOW_HOME and SHOW_SPLASH, then lets 2.5 seconds of
 * main-looper time pass so the splash ends and the privacy dialog appears. It checks that showing
 * the dialog clears its show-once preference and that no permission is asked before its button is
 * tapped. It also checks that the tap closes the dialog and requests permissions that include
 * READ_PHONE_STATE.
 */
package app.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import app.butterfly.animal.AnimalPrefs;
import app.events.ActionCodes;
import app.events.MsgDispatcher;

import com.galreria.funny.MainActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {
    ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void firstStartShowsThePolicyOnceAndItsButtonAsksForThePermissions() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_HOME);
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_SPLASH);
        // the splash ends, SPLASH_DISMISSED follows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The read uses a default of true, so false here means the dialog stored that it has been
        // shown.
        assertFalse(AnimalPrefs.getBoolean(activity, AnimalPrefs.PREF_PRIVACY_DIALOG_SHOW, true));
        ShadowActivity shadow = shadowOf(activity);
        assertNull(shadow.getLastRequestedPermission());

        dialog.findViewById(144470).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
    }
}
