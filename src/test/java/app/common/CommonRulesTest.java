/*
 * Checks three shared helpers under Robolectric. The first is ResourceUtils' two-colour state
 * drawable, the second is AppInfoUtils reading the market channel from manifest meta-data, and the
 * third is CommonParams encoding device fields so they can go out as headers. Each test
 * initialises the static helpers it needs itself, since no setUp does it.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.base.ColorIds;
import app.request.CommonParams;

import okhttp3.Headers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    /** Rows darken while pressed, radio buttons while checked. */
    @Test
    public void stateDrawableTakesActiveColourWhenPressedOrChecked() {
        // ResourceUtils needs the application before any colour can be looked up.
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        int normal = ResourceUtils.getColor(ColorIds.setting_item_bg_color);
        int active = ResourceUtils.getColor(ColorIds.setting_item_bg_pressed_color);
        Drawable d = ResourceUtils.createColorStateDrawableFromRes(ColorIds.setting_item_bg_color, ColorIds.setting_item_bg_pressed_color);
        // An empty state array is the default state, which must give the normal colour.
        assertEquals(normal, colorIn(d, new int[0]));
        assertEquals(active, colorIn(d, new int[]{android.R.attr.state_pressed}));
        assertEquals(active, colorIn(d, new int[]{android.R.attr.state_checked}));
    }

    /** The channel comes from the manifest and decides the ads, stats and prompts. */
    @Test
    public void channelIsReadFromManifestMetaData() {
        FlagPrefs.init(RuntimeEnvironment.getApplication());
        AppInfoUtils.initAppInfo(RuntimeEnvironment.getApplication());
        assertEquals("market_yyb", AppInfoUtils.getMarketChannel());
        // The manifest's channel is not the Google Play one, so isMarketGooglePlay answers false.
        assertFalse(AppInfoUtils.isMarketGooglePlay());
    }

    /** Device fields go out as request headers, which okhttp refuses when they are not ASCII. */
    @Test
    public void nonAsciiModelNameStillMakesValidHeaders() {
        // The model name mixes non-ASCII characters with ASCII. okhttp's Headers.of throws on
        // non-ASCII values, so getting past it shows the params were encoded.
        ShadowBuild.setModel("\u534e\u4e3a P40");
        FlagPrefs.init(RuntimeEnvironment.getApplication());
        AppInfoUtils.initAppInfo(RuntimeEnvironment.getApplication());
        Headers headers = Headers.of(CommonParams.getCommonParams());
        // The expected value is the percent-encoding of the model's UTF-8 bytes, with the space
        // written as %20 rather than '+'.
        assertEquals("%E5%8D%8E%E4%B8%BA%20P40", headers.get("devna"));
    }

    private static int colorIn(Drawable d, int[] state) {
        // setState selects the matching state entry and getCurrent returns it; it must be a
        // ColorDrawable, or the cast fails.
        d.setState(state);
        return ((ColorDrawable) d.getCurrent()).getColor();
    }
}
