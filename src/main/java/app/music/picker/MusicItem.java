/*
 * One audio track found by the media query, plus whether the picker has it selected.
 */
package app.music.picker;

public class MusicItem {
    public String path;
    public String title;
    public String artist;
    public long duration;

    public boolean selected;
}
