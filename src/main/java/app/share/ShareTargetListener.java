/*
 * Callback for the chosen share target, given together with the intent the panel holds.
 */
package app.share;

import android.content.Intent;

public interface ShareTargetListener {
    void onTargetSelected(ShareTarget target, Intent shareIntent);
}
