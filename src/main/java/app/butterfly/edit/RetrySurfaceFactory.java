/*
 * Creates the EGL window surface for a GLSurfaceView, repeating eglCreateWindowSurface until it
 * returns a surface, and destroys surfaces with eglDestroySurface.
 */
package app.butterfly.edit;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class RetrySurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
    // Keeps retrying every 10 ms until a window surface is created
    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
                                          EGLConfig config, Object nativeWindow) {
        EGLSurface result = null;
        // Any Throwable from the create call is swallowed and counts as a failed attempt, and an
        // interrupted sleep is ignored. The loop has no attempt limit, so the caller is blocked
        // until creation succeeds.
        while (result == null) {
            try {
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            } catch (Throwable e) {
            } finally {
                if (result == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display,
                               EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
