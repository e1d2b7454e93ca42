/*
 * Owns the EGL objects for one render thread. start sets up the display, config and context, and
 * returns false on any refusal. createSurface binds a window surface to that context and hands
 * back the GL to draw with. swap presents each frame, destroySurface drops only the surface, and
 * finish releases the context and the display.
 */
package app.butterfly.edit;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * EGL display, context and window surface of one GLThread, like GLSurfaceView's own helper. The
 * context is made once and kept while the surface comes and goes (GLThread only destroys the
 * surface on pause), so uploaded textures stay valid. When EGL refuses (no display, no config, no
 * context) start() logs it and answers false, and the thread waits instead of dying.
 */
public class EglHelper {
    private static final String TAG = "EglHelper";

    public GLSurfaceView.EGLConfigChooser configChooser;
    public GLSurfaceView.EGLContextFactory contextFactory;
    public GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
    public GLSurfaceView.GLWrapper glWrapper;

    public EGL10 mEgl;
    public EGLDisplay mEglDisplay;
    public EGLConfig mEglConfig;
    public EGLContext mEglContext;
    public EGLSurface mEglSurface;

    public EglHelper(GLSurfaceView.EGLConfigChooser configChooser,
                     GLSurfaceView.EGLContextFactory contextFactory,
                     GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory,
                     GLSurfaceView.GLWrapper glWrapper) {
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.glWrapper = glWrapper;
    }

    /**
     * Opens the display and creates the context, each only if not done yet.
     *
     * @return false when EGL refused (no EGL, display, config or context)
     */
    public boolean start() {
        // Each stage runs only when its field is still null. A retry after a failure picks up
        // where it stopped: if the display came up but the config failed, the next start skips
        // straight to the config.
        if (mEgl == null) {
            try {
                mEgl = (EGL10) EGLContext.getEGL();
            } catch (LinkageError e) {
                // the platform's EGL library is missing
                Log.w(TAG, "no EGL", e);
                return false;
            }
        }
        if (mEglDisplay == null) {
            EGLDisplay display = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // eglInitialize writes the major and minor version into the array, which is not kept.
            // A display is stored only after it initializes, so a failure leaves mEglDisplay null
            // for the next try.
            if (display == EGL10.EGL_NO_DISPLAY || !mEgl.eglInitialize(display, new int[2])) {
                Log.w(TAG, "no EGL display: " + mEgl.eglGetError());
                return false;
            }
            mEglDisplay = display;
        }
        if (mEglContext == null) {
            try {
                // The config is chosen only alongside a new context, so mEglConfig always belongs
                // to the current mEglContext; a chooser that finds no match throws
                // IllegalArgumentException.
                mEglConfig = configChooser.chooseConfig(mEgl, mEglDisplay);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "no EGL config", e);
                return false;
            }
            EGLContext context = contextFactory.createContext(mEgl, mEglDisplay, mEglConfig);
            if (context == null || context == EGL10.EGL_NO_CONTEXT) {
                Log.w(TAG, "no EGL context: " + mEgl.eglGetError());
                return false;
            }
            mEglContext = context;
        }
        return true;
    }

    /**
     * Makes a window surface for the holder current and returns the context's GL. Called only
     * after start() succeeded.
     */
    public GL createSurface(SurfaceHolder holder) {
        // Drops any earlier surface first, so a new holder never leaves an old surface current or
        // undestroyed.
        destroySurface();
        mEglSurface = surfaceFactory.createWindowSurface(mEgl, mEglDisplay, mEglConfig, holder);
        // A failure here is only logged, and the GL is still returned. With EGL_NO_SURFACE, swap
        // then reports EGL_BAD_SURFACE, so the caller finds out from swap.
        if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE
                || !mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Log.w(TAG, "no current EGL surface: " + mEgl.eglGetError());
        }
        GL gl = mEglContext.getGL();
        if (glWrapper != null) {
            // The optional wrapper can replace the GL, for example to add checks or logging, and
            // the caller draws through whatever it returns.
            gl = glWrapper.wrap(gl);
        }
        return gl;
    }

    /**
     * @return EGL_SUCCESS, or the EGL error of a failed swap
     */
    public int swap() {
        // Reports EGL_BAD_SURFACE, rather than calling EGL, when there is no surface yet or it was
        // destroyed.
        if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
            return EGL10.EGL_BAD_SURFACE;
        }
        if (!mEgl.eglSwapBuffers(mEglDisplay, mEglSurface)) {
            return mEgl.eglGetError();
        }
        return EGL10.EGL_SUCCESS;
    }

    public void destroySurface() {
        if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
            // Unbinds the surface from the context before destroying it, so EGL is not asked to
            // free a surface that is still current.
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            surfaceFactory.destroySurface(mEgl, mEglDisplay, mEglSurface);
        }
        // Cleared even when it held EGL_NO_SURFACE, so swap and the next createSurface see a clean
        // state.
        mEglSurface = null;
    }

    /**
     * Destroys the context and closes the display; called once, when the thread ends.
     */
    public void finish() {
        // The context is destroyed before eglTerminate invalidates the display. Clearing both
        // fields means a later start builds everything again from the kept mEgl.
        if (mEglContext != null) {
            contextFactory.destroyContext(mEgl, mEglDisplay, mEglContext);
            mEglContext = null;
        }
        if (mEglDisplay != null) {
            mEgl.eglTerminate(mEglDisplay);
            mEglDisplay = null;
        }
    }
}
