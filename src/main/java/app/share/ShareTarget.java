/*
 * Plain data for one share choice: the activity to launch, its icon and label, and whether it is
 * the extra "more" entry.
 */
package app.share;

import android.graphics.drawable.Drawable;

public class ShareTarget {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_MORE = 2;

    public int type = TYPE_NORMAL;
    public String packageName;
    public String activityName;
    public Drawable icon;
    public String label;

    public boolean isMore() {
        return type == TYPE_MORE;
    }
}
