/*
 * Options for one picker launch: where the path goes and whether to close.
 */
package app.music.picker;

public class PickerConfig {
    public PathCallback listener;
    public boolean closeOnPick = true;
}
