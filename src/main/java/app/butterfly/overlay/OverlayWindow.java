/*
 * Manages the GLSurfaceView that is added to and removed from the WindowManager as an overlay.
 * setRenderer must be called before attach, because a new OverlayGlView takes the stored renderer
 * in its constructor. The view is created on attach and the reference is dropped on detach, so an
 * attach after a detach builds a new view.
 */
package app.butterfly.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.WindowManager;

public class OverlayWindow {
    public Context context;
    public OverlayGlView glView;
    public GLSurfaceView.Renderer renderer;

    public OverlayWindow(Context context) {
        this.context = context;
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    public boolean isAttached() {
        // Attached means the view exists and has a parent, which it gets when the WindowManager
        // adds it.
        return glView != null && glView.getParent() != null;
    }

    public void attach() {
        if (isAttached()) {
            return;
        }

        if (glView == null) {
            glView = new OverlayGlView(context);
        }

        WindowManager manager;
        try {
            manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                manager.addView(glView, ScreenHelper.getWindowParams());
            }
        } catch (Exception e) {
            // After a failed addView the reference is dropped, so the next attach builds a new
            // view.
            glView = null;
            e.printStackTrace();
        }
    }

    public void detach() {
        if (glView == null) {
            return;
        }

        // A view that never got a parent is dropped without calling removeView.
        if (glView.getParent() == null) {
            glView = null;
            return;
        }
        try {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                manager.removeView(glView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reference is cleared even when removeView threw.
        glView = null;
    }

    public class OverlayGlView extends GLSurfaceView {

        public OverlayGlView(Context context) {
            super(context);
            // The view draws above other windows on a translucent surface, using an 8-bit RGBA
            // config with a 16-bit depth buffer and no stencil.
            setZOrderOnTop(true);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            setRenderer(renderer);
        }

        @Override
        public void onAttachedToWindow() {
            // Errors from GLSurfaceView's attach and detach handling are printed instead of being
            // thrown to the window system.
            try {
                super.onAttachedToWindow();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDetachedFromWindow() {
            try {
                super.onDetachedFromWindow();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
