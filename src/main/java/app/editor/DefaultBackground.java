/*
 * Creates a rounded-rectangle drawable from one fixed color and the space_4 dimension on first
 * request, then caches it in a static field so later callers get that same instance.
 */
package app.editor;

import app.base.DimenIds;
import app.common.ResourceUtils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class DefaultBackground {

    public static Drawable background;
    public static int getSpacing() {
        return ResourceUtils.getDimensionPixelSize(DimenIds.space_4);
    }

    public static Drawable getBackground() {
        // Built only while the field is null; after that the cached drawable is returned as is.
        if(background == null) {
            int color = Color.parseColor("#e9f1f7");
            background = ResourceUtils.createRoundRectDrawable(color, color, getSpacing());
        }
        return background;
    }
}
