/*
 * Adjusts colors by elevation using values read once from the context in the constructor.
 * calculateOverlayAlpha turns an elevation into an overlay fraction. compositeOverlay passes that
 * fraction and the overlay color to a helper, then restores the surface's alpha on the result.
 * compositeIfSurface applies this only when overlays are enabled and the color is the surface
 * color.
 */
package material.elevation;

import a.c.a.a.b_2;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

public class ElevationOverlayProvider {
    public final int overlayColor;
    public final int surfaceColor;
    public final float displayDensity;
    public final boolean overlayEnabled;

    public ElevationOverlayProvider(@NonNull Context context) {
        overlayEnabled = a.c.a.a.e0.b_2.b(context, b_2.elevationOverlayEnabled, false);
        overlayColor = a.c.a.a.w.a_2.a(context, b_2.elevationOverlayColor, 0);
        surfaceColor = a.c.a.a.w.a_2.a(context, b_2.colorSurface, 0);
        displayDensity = context.getResources().getDisplayMetrics().density;
    }

    public float calculateOverlayAlpha(float elevation) {
        // A zero or negative density or elevation yields 0. Example: an elevation equal to the
        // density gives (4.5 * ln 2 + 2) / 100, about 0.051.
        if (!(displayDensity <= 0) && !(elevation <= 0)) {
            //计算公式： (4.5 * ln(1 + elevation / density) + 2) / 100，最大为 1
            float multipilier = (4.5f * (float) Math.log1p(elevation / displayDensity) + 2.0f) / 100.0f;
            return Math.min(multipilier, 1.0f);
        }
        return 0f;
    }

    /**
     * 获取Surface Color与Overlayer Color之间对应elevation的颜色
     */
    @ColorInt
    public int compositeOverlay(@ColorInt int colorSurface, float elevation) {
        //计算覆盖层透明度
        float overlayAlphaFraction = calculateOverlayAlpha(elevation);
        // The original alpha is saved because the helper below is given an opaque copy; it is put
        // back on the result.
        final int surfaceAlpha = Color.alpha(colorSurface);
        //获取颜色
        int overlayColorAlpha = a.c.a.a.w.a_2.f(ColorUtils.setAlphaComponent(colorSurface, 255), overlayColor, overlayAlphaFraction);
        return ColorUtils.setAlphaComponent(overlayColorAlpha, surfaceAlpha);
    }

    /**
     * 只是修改Surface类型的颜色
     */
    @ColorInt
    public int compositeIfSurface(@ColorInt int color, float elevation) {
        return overlayEnabled && isSurfaceColor(color)
                ? compositeOverlay(color, elevation)
                : color;
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    public final boolean isSurfaceColor(@ColorInt int color) {
        // Alpha is forced to 255 before comparing, so a translucent variant of an opaque surface
        // color still matches.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }
}
