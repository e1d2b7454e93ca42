/*
 * Runs a live wallpaper in which each engine hands drawing to its own GLThread. setRenderer fills
 * in a default config chooser, context factory and window surface factory where none was set, then
 * builds and starts that thread. Configuration has to happen before setRenderer, because
 * ensureRendererNotSet throws once the thread exists. The engine's surface, visibility and destroy
 * callbacks are all forwarded to the thread, so setRenderer must already have run by the time any
 * of them fires.
 */
package com.galreria.funny.wallpaper;

import app.butterfly.edit.ConfigChooser;
import app.butterfly.edit.DefaultContextFactory;
import app.butterfly.edit.GLThread;
import app.butterfly.edit.RetrySurfaceFactory;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public class GLWallpaperService extends android.service.wallpaper.WallpaperService {

    public class GLEngine extends Engine {

        /**
         * 渲染线程
         */
        public GLThread renderThread;


        /**
         * 配置选择器
         */
        public GLSurfaceView.EGLConfigChooser configChooser;

        /**
         * Stays null until setRenderer puts a DefaultContextFactory here; no setter exists, so a
         * custom factory has to be assigned to this field directly before setRenderer.
         */
        public GLSurfaceView.EGLContextFactory contextFactory;

        public GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;

        /**
         * Passed to the GLThread as it is; unlike the other factories, no default replaces null
         * here.
         */
        public GLSurfaceView.GLWrapper glWrapper;


        /**
         * Once renderThread exists, any further configuration or a second setRenderer call is
         * rejected with IllegalStateException, so the running thread always keeps the chooser and
         * factories it started with.
         */
        public final void ensureRendererNotSet() {
            // 确保渲染器未设置
            if (renderThread != null) {
                throw new IllegalStateException(
                        "setRenderer has already been called for this instance.");
            }
        }

        /**
         * This is not an Engine override; onVisibilityChanged calls it, and it dereferences
         * renderThread, so it needs setRenderer to have run.
         */
        public void onPause() {
            renderThread.onPause();
        }

        public void onResume() {
            renderThread.onResume();
        }

        /**
         * Wraps the component sizes in a ComponentSizeChooser. For example, (8, 8, 8, 8, 16, 0)
         * asks for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil. It goes through
         * setConfigChooser, so the same already-started guard applies.
         */
        public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
            setConfigChooser(new ConfigChooser.ComponentSizeChooser(redSize, greenSize, blueSize,
                    alphaSize, depthSize, stencilSize));
        }

        public void setConfigChooser(GLSurfaceView.EGLConfigChooser configChooser) {
            ensureRendererNotSet();
            this.configChooser = configChooser;
        }

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            // 确保渲染器未设置
            ensureRendererNotSet();

            if (configChooser == null) {
                configChooser = new ConfigChooser.RgbConfigChooser(true);
            }

            if (contextFactory == null) {
                contextFactory = new DefaultContextFactory();
            }

            if (windowSurfaceFactory == null) {
                windowSurfaceFactory = new RetrySurfaceFactory();
            }

            // 创建GL线程
            renderThread = new GLThread(renderer, configChooser,
                    contextFactory, windowSurfaceFactory, glWrapper);

            // The thread is started exactly once per engine; a second setRenderer never gets this
            // far because of the guard above.
            renderThread.start();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onDestroy() {
            // The superclass teardown runs first, then the thread is asked to exit and waited on.
            // A subclass's onDestroy that calls super can therefore release render resources after
            // this returns.
            super.onDestroy();
            // 退出渲染线程
            renderThread.requestExitAndWait();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder,
                                     int format,
                                     int width,
                                     int height) {

            // 设置宽度和高度
            renderThread.setSize(width, height);

            // The thread gets the new size before the superclass handles the change.
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            // The holder is passed to the thread before the superclass callback, so the thread has
            // the surface as early as possible.
            renderThread.surfaceCreated(holder);
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            renderThread.surfaceDestroyed();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Becoming visible resumes the render thread and becoming hidden pauses it; the
            // superclass is notified afterwards.
            if (visible) {
                onResume();
            } else {
                onPause();
            }
            super.onVisibilityChanged(visible);
        }

    }


    /**
     * Returns an engine that never calls setRenderer itself; WallpaperService overrides this with
     * an engine whose constructor does.
     */
    @Override
    public Engine onCreateEngine() {
        // 创建引擎实例
        return new GLEngine();
    }
}
