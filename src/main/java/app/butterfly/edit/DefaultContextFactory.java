/*
 * Factory that GLSurfaceView-style code calls to make and free an EGL context.
 */
package app.butterfly.edit;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates the wallpaper's EGL context: OpenGL ES 1.x (no client version attribute), since the
 * renderers draw with the fixed-function GL10 pipeline.
 */
public class DefaultContextFactory implements GLSurfaceView.EGLContextFactory {

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // EGL_NO_CONTEXT as the share context means textures and buffers are not shared with any
        // other context.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        // A failed destroy is only logged, not thrown, so teardown of the thread still goes on.
        if (!egl.eglDestroyContext(display, context)) {
            Log.w("DefaultContextFactory", "eglDestroyContext failed: " + egl.eglGetError());
        }
    }
}
