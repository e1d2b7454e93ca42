/*
 * Runs work on a shared cached thread pool or on the main thread's Handler, optionally followed by
 * a step on the main thread. The handler is bound to the main looper explicitly, so any thread may
 * post through it. A follow-up step is queued only after its task returns.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The int argument picks the thread a runnable runs on: 1 = a worker thread, 2 = the main thread.
 */
public class ThreadUtils {
    public static final int THREAD_WORKER = 1;
    public static final int THREAD_MAIN = 2;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool creates a thread whenever none is idle, so concurrent tasks never wait for
     * each other.
     */
    private static final ExecutorService worker = Executors.newCachedThreadPool();

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs task on the chosen thread, then, when given, after on the main thread.
     */
    public static void execute(int thread, final Runnable task, final Runnable after) {
        Runnable job = after == null ? task : new Runnable() {
            @Override
            public void run() {
                // If task throws, after is never posted.
                task.run();
                mainHandler.post(after);
            }
        };
        // Any value other than THREAD_MAIN, 0 included, goes to the worker pool.
        if (thread == THREAD_MAIN) {
            mainHandler.post(job);
        } else {
            worker.execute(job);
        }
    }

    public static void post(int thread, Runnable task) {
        execute(thread, task, null);
    }

    /**
     * Only the main thread can delay; a worker task is handed to the pool when the delay ends.
     */
    public static void postDelayed(final int thread, final Runnable task, long delayMillis) {
        if (thread == THREAD_MAIN) {
            mainHandler.postDelayed(task, delayMillis);
        } else {
            // The delay runs on the main handler, so a busy main thread also holds back the worker
            // task. This wrapper, not task, is what gets queued, so removeCallbacks(task) does not
            // cancel it.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    post(thread, task);
                }
            }, delayMillis);
        }
    }

    /**
     * Cancels a main-thread task posted with post or postDelayed that has not run yet.
     */
    public static void removeCallbacks(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    public static void runAsync(Runnable task) {
        execute(THREAD_WORKER, task, null);
    }

    public static void runAsync(Runnable task, Runnable after) {
        execute(THREAD_WORKER, task, after);
    }
}
