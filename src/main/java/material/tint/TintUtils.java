/*
 * Builds a color filter for a drawable's current state from a tint list and a blend mode.
 */
package material.tint;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class TintUtils {
    @Nullable
    public static PorterDuffColorFilter createColorFilter(@NonNull Drawable drawable, @Nullable ColorStateList colorStateList, @Nullable PorterDuff.Mode porterDuffMode) {
        // If either value is missing there is no tint, so null is returned instead of a filter.
        if (colorStateList == null || porterDuffMode == null) {
            return null;
        } else {
            // Uses the drawable's current state; a state the list does not cover falls back to
            // transparent.
            int colorStateListColor = colorStateList.getColorForState(drawable.getState(), Color.TRANSPARENT);
            return new PorterDuffColorFilter(colorStateListColor, porterDuffMode);
        }
    }
}
