package app.music.picker;

/**
 * Called from the picker window's next action with the selected row's path.
 */
public interface PathCallback {
    void onPicked(String path); // null: nothing selected
}
