/*
 * Checks how BaseDialog handles a button click. The button listener gets the button id. The action
 * listener gets the dialog id as message and the button id as which. The dialog closes unless the
 * button listener returns true. Both listeners write into the shared seen array, which the
 * assertions then read.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.dialog.OnDialogAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {
    /**
     * Slot 0 holds the button listener's last buttonId, slot 1 the action listener's message, and
     * slot 2 its which.
     */
    private final int[] seen = new int[3];

    @Test
    public void buttonClickReachesBothListenersAndClosesUnlessKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BaseDialog dialog = new BaseDialog(activity);
        dialog.setButtons(android.R.string.yes, android.R.string.no);
        dialog.setDialogId(0x23456);
        dialog.setButtonListener(new DialogButtonListener() {
            @Override
            public boolean onButtonClick(BaseDialog d, int buttonId, Object buttonObj) {
                assertSame(dialog, d);
                seen[0] = buttonId;
                // Returning true keeps the dialog open, and only the click on 144470 returns true.
                return buttonId == 144470;
            }
        });
        dialog.setActionListener(new OnDialogAction() {
            @Override
            public boolean onAction(BaseDialog d, int message, int which, Object data) {
                seen[1] = message;
                seen[2] = which;
                return false;
            }
        });
        // The buttons are looked up by id only after show, once the dialog's content exists.
        dialog.show();

        View positive = dialog.findViewById(144470);
        positive.performClick();
        assertEquals(144470, seen[0]);
        assertEquals(0x23456, seen[1]);
        // The dialog is still showing because the button listener returned true for this click.
        assertTrue(dialog.isShowing());

        dialog.findViewById(144471).performClick();
        // For 144471 both listeners returned false, so the click dismissed the dialog.
        assertEquals(144471, seen[2]);
        assertFalse(dialog.isShowing());
    }
}
