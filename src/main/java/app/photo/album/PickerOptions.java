/*
 * Holds the picker's limits, preset selection, cache flag and result callback, which the picker
 * window reads.
 */
package app.photo.album;

import app.base.StringIds;
import app.common.ResourceUtils;

import java.util.ArrayList;

public class PickerOptions {

    public static class ButtonConfig {
    }

    /**
     * With both counts at 1, the picker runs in single mode, where minCount is not checked.
     */
    public int maxCount = 1;
    public int minCount = 1;
    /**
     * When true, destroying the picker window clears Glide's memory cache.
     */
    public boolean clearCacheOnExit = true;
    public ArrayList<ButtonConfig> previewButtons = new ArrayList<>();
    public ArrayList<ButtonConfig> sendButtons = new ArrayList<>();
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public PhotosSelectedListener callback;

    public PickerOptions() {
        ButtonConfig preview = new ButtonConfig();
        ResourceUtils.getString(StringIds.photo_picker_preview);
        previewButtons.add(preview);

        ButtonConfig send = new ButtonConfig();
        ResourceUtils.getString(StringIds.photo_picker_send);
        sendButtons.add(send);
    }


    public boolean isMultiple() {
        // Multiple mode starts at two; a maxCount of 1, 0 or less means single mode.
        return maxCount > 1;
    }
}
