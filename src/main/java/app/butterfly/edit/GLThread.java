/*
 * Runs one render thread that sets up EGL through EglHelper and drives a GLSurfaceView.Renderer
 * through surface creation, resizing and frame drawing. Methods such as surfaceCreated,
 * surfaceDestroyed, setSize, onPause, onResume and requestExitAndWait change flags while holding
 * the manager lock and then call notifyAll. guardedRun waits on that same lock until a surface, an
 * EGL context, a positive size and a pending render are all present, copies the size out, and
 * draws outside the lock. ThreadManager records which thread holds the EGL context in eglOwner and
 * marks the thread exited when run ends. Queued Runnables run on this thread only after
 * releaseRequested is set.
 */
package app.butterfly.edit;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GLThread extends Thread {
    /**
     * Created at the start of guardedRun, so it is null until the thread runs; the finally block
     * in guardedRun finishes it.
     */
    public EglHelper eglHelper; //gl 环境
    /**
     * Set by surfaceCreated and passed to EglHelper.createSurface on the render thread.
     */
    public SurfaceHolder surfaceHolder; //用于创建egl surface

    //线程管理
    public final ThreadManager manager;
    //渲染
    public GLSurfaceView.Renderer renderer;
    /**
     * These factories and the wrapper go unchanged into the EglHelper built in guardedRun.
     */
    public GLSurfaceView.EGLConfigChooser configChooser;
    public GLSurfaceView.EGLContextFactory contextFactory;
    public GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
    public GLSurfaceView.GLWrapper glWrapper;

    /**
     * Starts true and is set again by every setSize; guardedRun consumes it to rebuild the EGL
     * window surface, which is followed by onSurfaceChanged with the new size.
     */
    public boolean sizeChanged = true;
    public boolean paused;
    public boolean hasSurface;
    public boolean hasEglContext;
    /**
     * Becomes true once the render thread has seen hasSurface false and dropped EGL;
     * surfaceDestroyed blocks until then.
     */
    public boolean waitingForSurface;
    /**
     * Width and height stay 0 until setSize; the render loop waits while either one is 0 or
     * negative.
     */
    public int width = 0;
    public int height = 0;
    /**
     * Cleared each time a frame is taken; when renderMode is not continuous, the loop waits until
     * something sets it again.
     */
    public boolean requestRender = true;
    public int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    /**
     * Drained only in the releaseRequested branch of guardedRun, and dequeueEvent locks on this
     * thread object, not on manager.
     */
    public ArrayList<Runnable> eventQueue = new ArrayList<>(); //渲染线程事件队列
    /**
     * When set, the next pass skips drawing and runs the queued events instead.
     */
    public boolean releaseRequested;
    /**
     * Set by requestExitAndWait and threadExiting, and read under the manager lock by shouldExit
     * and the wait loop.
     */
    public boolean exited = false;

    public GLThread(GLSurfaceView.Renderer renderer, GLSurfaceView.EGLConfigChooser configChooser,
                    GLSurfaceView.EGLContextFactory contextFactory,
                    GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory, GLSurfaceView.GLWrapper glWrapper) {
        // Each GLThread builds its own ThreadManager, so both the lock and the record of EGL
        // ownership belong to this instance.
        this.manager = new ThreadManager();
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.glWrapper = glWrapper;
    }

    @Override
    public void run() {
        setName("GLThread " + getId());
        try {
            guardedRun();
        } catch (InterruptedException e) {
            //退出运行
        } finally {
            // This runs whether guardedRun returns or throws, for example an InterruptedException
            // from manager.wait; it marks exited and wakes anything blocked in surfaceDestroyed.
            manager.threadExiting(this);
        }
    }

    public final void guardedRun() throws InterruptedException {
        eglHelper = new EglHelper(this.configChooser, this.contextFactory, this.surfaceFactory, this.glWrapper);
        GL10 gl = null;
        //是否需要回调onSurfaceCreated
        boolean needSurfaceCreated = true;
        //是否需要回调onSurfaceChanged
        boolean needSurfaceChanged = true;
        try {
            while (true) {
                if (this.shouldExit()) {
                    return;
                }
                boolean createdEglContext;
                boolean createEglSurface;
                int w;
                int h;
                boolean eventRunning;
                //线程管理
                synchronized (manager) {
                    // This flag is reset on each pass and becomes true only when eglHelper.start
                    // succeeds during that pass.
                    createdEglContext = false;
                    // The state is checked again after every wake; the loop is left by break (to
                    // draw or to run events) or by return (to exit).
                    while (true) {
                        // Pausing drops the EGL surface at once (EglHelper keeps the context, so
                        // textures stay valid). Resuming builds a new one, and the renderer gets
                        // onSurfaceCreated again.
                        if (paused) {
                            //暂停时释放egl
                            stopEglLocked();
                        }
                        // When the surface disappears, EGL is stopped only once, because
                        // waitingForSurface blocks repeats; notifyAll then releases
                        // surfaceDestroyed, which is waiting on that flag.
                        if (!this.hasSurface) {
                            if (!this.waitingForSurface) {
                                //surface被销毁，释放egl并通知等待者
                                stopEglLocked();
                                waitingForSurface = true;
                                manager.notifyAll();
                            }
                        } else if (!paused && !hasEglContext && manager.tryAcquireEglContext(this)) {
                            //有有效的surface，确定EGL上下文
                            if (eglHelper.start()) {
                                // A new context forces requestRender so a frame is drawn even in
                                // on-demand mode, and createdEglContext later forces a new surface
                                // and onSurfaceCreated.
                                this.hasEglContext = true;
                                this.requestRender = true;
                                createdEglContext = true;
                            } else {
                                // EGL refused: wait for the next surface or visibility change,
                                // then try again
                                manager.releaseEglContext(this);
                            }
                        }
                        // Returning here goes through the finally block, which stops EGL and
                        // finishes the helper.
                        if (this.exited) {
                            return;
                        }
                        // Setting w and h to 0 and eventRunning to true sends this pass to the
                        // event queue with no drawing.
                        if (this.releaseRequested) {
                            this.releaseRequested = false;
                            createEglSurface = false;
                            w = 0;
                            h = 0;
                            eventRunning = true;
                            break;
                        }

                        //条件不满足时一直等待
                        if (this.paused || !this.hasSurface || !this.hasEglContext || this.width <= 0
                                || this.height <= 0 || (!this.requestRender && this.renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
                            // The thread waits if it is paused, has no surface or context, has a
                            // non-positive size, or has no pending render in non-continuous mode.
                            // For example, after setSize(0, 800) it waits until a positive width
                            // arrives; the notifyAll calls in the setters wake it, and continue
                            // runs the checks again.
                            manager.wait(); //暂停线程，直到被唤醒
                            continue;
                        }

                        //在锁中读取尺寸并清除标示
                        createEglSurface = this.sizeChanged;
                        // The size is copied under the lock, so the callbacks below get a matching
                        // pair even if setSize runs at the same time.
                        w = this.width;
                        h = this.height;
                        this.sizeChanged = false;
                        this.requestRender = false;
                        // The surface came back after being destroyed, so the waiting flag is
                        // cleared, surfaceDestroyed waiters are woken and a new EGL surface is
                        // forced.
                        if (hasSurface && waitingForSurface) {
                            //surface重新可用，需要重新创建egl surface
                            waitingForSurface = false;
                            manager.notifyAll();
                            createEglSurface = true;
                        }
                        eventRunning = false;
                        break;
                    }
                }
                // Events run outside the manager lock. An exit request made during any event stops
                // the thread at once, and continue goes back to waiting without drawing.
                if (eventRunning) {
                    //执行事件
                    while (true) {
                        Runnable event = dequeueEvent();
                        if (event == null) {
                            break;
                        }
                        event.run();
                        if (shouldExit()) {
                            //事件中退出，其他逻辑不执行
                            return;
                        }
                    }
                    continue;
                }
                // A new context always brings a new window surface and onSurfaceCreated, in that
                // order.
                if (createdEglContext) {
                    needSurfaceCreated = true;
                    createEglSurface = true;
                }
                if (createEglSurface) {
                    // When neither flag is set, gl keeps the value from an earlier pass.
                    gl = (GL10) eglHelper.createSurface(surfaceHolder);
                    needSurfaceChanged = true;
                }
                // The callbacks run in a fixed order: onSurfaceCreated, then onSurfaceChanged,
                // then onDrawFrame.
                if (needSurfaceCreated) {
                    renderer.onSurfaceCreated(gl, eglHelper.mEglConfig);
                    needSurfaceCreated = false;
                }
                if (needSurfaceChanged) {
                    renderer.onSurfaceChanged(gl, w, h);
                    needSurfaceChanged = false;
                }
                // On this path the wait condition already ensures positive w and h; swap shows the
                // finished frame.
                if (w > 0 && h > 0) {
                    renderer.onDrawFrame(gl);
                    eglHelper.swap();
                }
            }
        } finally {
            //finally操作，销毁egl等
            synchronized (manager) {
                // EGL is stopped and finished under the lock however the loop ended, whether by
                // return or by exception.
                stopEglLocked();
                eglHelper.finish();
            }
        }
    }

    /**
     * exited is read under the same lock that writes it, so the render thread sees requests made
     * from other threads.
     */
    public final boolean shouldExit() {
        synchronized (manager) {
            return this.exited;
        }
    }

    /**
     * The render thread drops EGL the next time it wakes and checks paused.
     */
    public void onPause() {
        synchronized (manager) {
            this.paused = true;
            manager.notifyAll();
        }
    }

    public void onResume() {
        synchronized (manager) {
            this.paused = false;
            // requestRender is set so that one frame is drawn after resuming, even in on-demand
            // mode.
            this.requestRender = true;
            manager.notifyAll();
        }
    }

    /**
     * Setting sizeChanged makes the render thread rebuild the EGL surface and call
     * onSurfaceChanged with these values.
     */
    public void setSize(int width, int height) {
        synchronized (manager) {
            this.width = width;
            this.height = height;
            this.sizeChanged = true;
            manager.notifyAll();
        }
    }

    /**
     * If the caller is interrupted during join, the interrupt flag is restored and this returns
     * before the thread may have finished.
     */
    public void requestExitAndWait() {
        //渲染线程不允许调用，会出现死锁
        synchronized (manager) {
            this.exited = true;
            manager.notifyAll();
        }
        try {
            join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * When no context is held this does nothing, so calling it more than once is harmless.
     */
    public final void stopEglLocked() {
        //需在持有锁时调用
        if (this.hasEglContext) {
            this.hasEglContext = false;
            this.eglHelper.destroySurface();
            this.manager.releaseEglContext(this);
        }
    }

    /**
     * The holder is assigned before hasSurface is set under the lock, so the render thread, which
     * reads hasSurface under that lock, also sees the holder.
     */
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        synchronized (manager) {
            this.hasSurface = true;
            manager.notifyAll();
        }
    }

    public void surfaceDestroyed() {
        synchronized (manager) {
            this.hasSurface = false;
            manager.notifyAll();
            // This blocks until the render thread has released EGL for the lost surface, or the
            // thread is dead, or exit was requested.
            while (!this.waitingForSurface && this.isAlive() && !this.exited) {
                try {
                    manager.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Serves as the monitor for all shared state in GLThread and decides which thread may hold the
     * EGL context.
     */
    public class ThreadManager {

        public synchronized void threadExiting(GLThread thread) {
            thread.exited = true;
            if (eglOwner == thread) {
                eglOwner = null;
            }
            notifyAll();
        }

        /* Tries once to acquire the right to use an EGL
         * context. Does not block.
         *
         * @return true if the right to use an EGL context was acquired.
         */
        public synchronized boolean tryAcquireEglContext(GLThread thread) {
            // Access is granted when nobody holds the context or the caller already does, so
            // calling again from the owner also returns true.
            if (eglOwner == thread || eglOwner == null) {
                eglOwner = thread;
                notifyAll();
                return true;
            }
            return false;
        }

        /**
         * Releases the EGL context.
         */
        public synchronized void releaseEglContext(GLThread thread) {
            // Ownership is cleared only if the caller holds it, but waiters are woken in every
            // case.
            if (eglOwner == thread) {
                eglOwner = null;
            }
            notifyAll();
        }
    }

    /**
     * Read and written only inside the synchronized ThreadManager methods.
     */
    public GLThread eglOwner;

    /**
     * Events come out first-in first-out from index 0; null means the queue is empty and ends the
     * drain loop in guardedRun.
     */
    public final Runnable dequeueEvent() {
        synchronized (this) {
            if (eventQueue.size() > 0) {
                return eventQueue.remove(0);
            }
            return null;
        }
    }
}
