/*
 * Picks an EGL configuration for a GLSurfaceView in two passes. chooseConfig first asks EGL how
 * many configs match the attribute list, then fetches them and lets the subclass's selectConfig
 * pick one. ComponentSizeChooser builds that list from six channel sizes. It keeps only configs
 * that meet the depth and stencil minimums, and among those picks the one whose red, green, blue
 * and alpha sizes are nearest its targets. RgbConfigChooser uses that search to prefer an RGB 565
 * layout.
 */
package app.butterfly.edit;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class ConfigChooser implements GLSurfaceView.EGLConfigChooser {


    /**
     * Attribute/value pairs ending in EGL_NONE, passed unchanged to both eglChooseConfig calls.
     */
    public int[] attribs;

    public ConfigChooser(int[] attribs) {
        this.attribs = attribs;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] temp = new int[1];
        // The first call passes no array; it only learns the number of matches, returned in
        // temp[0].
        egl.eglChooseConfig(display, attribs, null, 0, temp);
        int numConfig = temp[0];
        // Zero matches throws instead of returning null, so GLSurfaceView never receives a null
        // config from here.
        if (numConfig <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfig];
        egl.eglChooseConfig(display, attribs, configs, numConfig, temp);
        // A null pick from the subclass throws as well.
        EGLConfig config = selectConfig(egl, display, configs);
        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        }
        return config;
    }

    public abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
                                           EGLConfig[] configs);

    public static class ComponentSizeChooser extends ConfigChooser {

        public int redSize;
        public int greenSize;
        public int blueSize;
        public int depthSize;
        public int stencilSize;
        public int alphaSize;
        /**
         * One-element output buffer, reused by every eglGetConfigAttrib call.
         */
        public int[] valueBuffer = new int[1];

        public ComponentSizeChooser(int redSize, int greenSize, int blueSize,
                                    int alphaSize, int depthSize, int stencilSize) {
            // For eglChooseConfig these sizes are minimums. The fields keep them as the targets
            // that selectConfig scores against.
            super(new int[]{
                    EGL10.EGL_RED_SIZE, redSize,
                    EGL10.EGL_GREEN_SIZE, greenSize,
                    EGL10.EGL_BLUE_SIZE, blueSize,
                    EGL10.EGL_ALPHA_SIZE, alphaSize,
                    EGL10.EGL_DEPTH_SIZE, depthSize,
                    EGL10.EGL_STENCIL_SIZE, stencilSize,
                    EGL10.EGL_NONE
            });

            this.redSize = redSize;
            this.greenSize = greenSize;
            this.blueSize = blueSize;
            this.alphaSize = alphaSize;
            this.depthSize = depthSize;
            this.stencilSize = stencilSize;
        }


        @Override
        public EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
                                      EGLConfig[] configs) {
            EGLConfig result = null;
            // Configs are scanned in order and only a strictly smaller difference replaces the
            // pick, so ties go to the earlier config. Example with targets 5,6,5,0: a config of
            // 8,8,8,8 scores 3+2+3+8=16, while 5,6,5,0 scores 0 and wins.
            int minDiff = 1000;
            for (EGLConfig cfg : configs) {
                int d = getConfigAttrib(egl, display, cfg, EGL10.EGL_DEPTH_SIZE, 0);
                int s = getConfigAttrib(egl, display, cfg, EGL10.EGL_STENCIL_SIZE, 0);
                // Depth and stencil only filter configs and are not scored. If no config passes,
                // result stays null and chooseConfig throws.
                if ((d >= depthSize) && (s >= stencilSize)) {
                    int r = getConfigAttrib(egl, display, cfg, EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, cfg, EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, cfg, EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, cfg, EGL10.EGL_ALPHA_SIZE, 0);
                    int diff = Math.abs(r - redSize);
                    diff += Math.abs(g - greenSize);
                    diff += Math.abs(b - blueSize);
                    diff += Math.abs(a - alphaSize);
                    if (diff < minDiff) {
                        minDiff = diff;
                        result = cfg;
                    }
                }
            }
            return result;
        }

        public final int getConfigAttrib(EGL10 egl, EGLDisplay display,
                                         EGLConfig config, int attribute, int defaultValue) {

            // A failed query falls back to defaultValue, which every call here passes as 0.
            if (egl.eglGetConfigAttrib(display, config, attribute, valueBuffer)) {
                return valueBuffer[0];
            }
            return defaultValue;
        }
    }

    public static class RgbConfigChooser extends ComponentSizeChooser {
        public RgbConfigChooser(boolean withDepth) {
            // EGL is asked for at least 4 bits per colour channel. The targets are then reset to
            // 5/6/5, so among the returned configs the closest to 565 is chosen. Alpha targets 0;
            // depth is 16 when withDepth is set, else 0.
            super(4, 4, 4, 0, withDepth ? 16 : 0, 0);
            redSize = 5;
            greenSize = 6;
            blueSize = 5;
        }
    }
}
