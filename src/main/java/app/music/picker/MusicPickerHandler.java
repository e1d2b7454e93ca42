/*
 * Opens the music picker window when a MUSIC_PICKER_RESULT message carries a PickerConfig, after
 * first making sure audio read permission is granted. While a permission request is outstanding,
 * the config waits in pendingConfig. A PERMISSION_RESULT event for the storage request code then
 * relaunches with that config if the permission was granted, or shows a toast if it was not.
 */
package app.music.picker;

import app.base.BaseWindowPage;
import app.base.StringIds;
import app.events.ActionCodes;
import app.events.Event;
import app.events.EventBus;
import app.events.EventType;
import app.model.AdRequest;
import app.model.AdType;
import app.support.SystemUtils;
import app.support.ToastUtils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;

public class MusicPickerHandler extends BaseWindowPage {

    public PickerConfig pendingConfig;

    public MusicPickerHandler() {
        addPageId(ActionCodes.MUSIC_PICKER_RESULT);
        // Without this registration, onEvent would never receive the permission results that
        // resume a pending launch.
        EventBus.getInstance().register(this, EventType.PERMISSION_RESULT);
    }

    @Override
    public void onEvent(Event e) {
        super.onEvent(e);
        if (e.what == EventType.PERMISSION_RESULT) {
            onPermissionResult((AdRequest) e.obj);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ActionCodes.MUSIC_PICKER_RESULT) {
            if (msg.obj instanceof PickerConfig) {
                launchPicker((PickerConfig) msg.obj);
            }
        }
    }

    public final void onPermissionResult(AdRequest args) {
        if (args == null) {
            return;
        }
        if (args.requestCode == AdType.REQUEST_STORAGE) {
            // A missing or empty result array is treated the same as a denial.
            if (args.grantResults == null || args.grantResults.length == 0) {
                ToastUtils.showToast(StringIds.permission_external_storage);
                return;
            }
            if (args.grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first grant result is checked, matching the single permission requested
                // in launchPicker.
                launchPicker(pendingConfig);
            } else {
                ToastUtils.showToast(StringIds.permission_external_storage);
            }
        }
    }

    public final void launchPicker(final PickerConfig config) {
        pendingConfig = config;
        // On API 33 and above this asks for READ_MEDIA_AUDIO, otherwise READ_EXTERNAL_STORAGE. A
        // false result returns early with pendingConfig kept for onPermissionResult.
        if (!SystemUtils.requestPermissionsIfNeeded((Activity) context, AdType.REQUEST_STORAGE,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }
        pendingConfig = null;
        if (config == null) {
            return;
        }
        // avoid duplicate
        if (getCurrentPage() instanceof MusicPickerWindow) {
            return;
        }
        MusicPickerWindow pickerWindow = new MusicPickerWindow(context, this, config);

        pageManager.pushWindow(pickerWindow, true);
    }
}
