/*
 * Tests the live wallpaper service and its engine. A proxy GL10 counts glClear and glDrawArrays
 * calls; the scene renderer is driven with it on the test thread through surface creation, a 1080
 * x 1920 surface change and repeated frames, while the engine's own GL thread gets a FakeEgl
 * swapped in under its manager lock. Results that arrive later, such as the repository load or the
 * background slot's outcome, are awaited with waitFor, and private renderer state is read by
 * reflection. Each test's engine and service are destroyed afterwards.
 */
package com.galreria.funny.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import app.ads.AnimalUtils;
import app.ads.ItemSlot;
import app.butterfly.animal.AnimalPrefs;
import app.butterfly.animal.AnimalRepository;
import app.butterfly.edit.EglHelper;
import app.butterfly.edit.GLThread;
import app.butterfly.edit.WallpaperRenderer;
import app.butterfly.edit.WallpaperUtils;
import app.events.ActionCodes;
import app.events.MsgDispatcher;
import app.gl.SceneRenderer;

import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;
import com.galreria.funny.model.AnimalInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The live wallpaper. Robolectric has no EGL: the engine's renderer is driven with the test's own
 * GL10, and the engine's GL thread meets an EGL that refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
    Application app;
    ServiceController<WallpaperService> controller;
    WallpaperService service;
    WallpaperService.WallpaperEngine engine;
    // frames begun (glClear) and quads drawn (glDrawArrays) on the test's GL10
    volatile int frames;
    volatile int quads;
    final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // Matched by method name only, so every overload counts.
                    if (method.getName().equals("glClear")) {
                        frames++;
                    } else if (method.getName().equals("glDrawArrays")) {
                        quads++;
                    }
                    Class<?> type = method.getReturnType();
                    // Calls returning int get 0, String ones an empty string, and all others null.
                    return type == int.class ? Integer.valueOf(0) : type == String.class ? "" : null;
                }
            });

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The repository's load state is static, so each test starts it again from Null.
        AnimalRepository.setLoadState(AnimalRepository.LoadState.Null);
        controller = Robolectric.buildService(WallpaperService.class).create();
        service = controller.get();
        // onCreateEngine is called directly, as nothing binds the wallpaper service here; this
        // engine is the one tests use and tearDown destroys.
        engine = (WallpaperService.WallpaperEngine) service.onCreateEngine();
    }

    @After
    public void tearDown() {
        // The engine is destroyed before the service, which ends its GL thread first.
        engine.onDestroy();
        controller.destroy();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times with a main-looper idle and a real 10 ms sleep each, about 5 s;
        // the final assertion calls done once more and fails the test on timeout.
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static void waitLoaded() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AnimalRepository.loadState == AnimalRepository.LoadState.Loaded;
            }
        });
    }

    ItemSlot background() {
        // The scene's private background slot, whose kind becomes READY or FAILED once its load
        // ends.
        return ReflectionHelpers.getField(service.mHelper.scene, "backgroundTexture");
    }

    /** Draws frames of a 1080 x 1920 surface until the background is uploaded or has failed. */
    void drawUntilBackground() throws Exception {
        // Replays a GL surface's lifecycle by hand on the test thread; each poll below draws one
        // more frame so the renderer can pick up the background when it is ready.
        SceneRenderer scene = service.mHelper.getGlView();
        scene.onSurfaceCreated(gl, null);
        scene.onSurfaceChanged(gl, 1080, 1920);
        scene.onDrawFrame(gl);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                service.mHelper.getGlView().onDrawFrame(gl);
                return background().kind == ItemSlot.READY || background().kind == ItemSlot.FAILED;
            }
        });
    }

    @Test
    public void engineDrawsTheSavedBackgroundCoverFit() throws Exception {
        // a saved background of 2:1 is used, not the system's wallpaper
        Bitmap saved = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        File file = new File(app.getCacheDir(), "bg.png");
        FileOutputStream out = new FileOutputStream(file);
        saved.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        AnimalPrefs.setBackgroundPath(app, file.getPath());
        drawUntilBackground();
        assertEquals(ItemSlot.READY, background().kind);
        // The image is 400 x 200, so offsetX / offsetY must keep its 2:1 ratio: 400 / 200 = 2,
        // within 0.01.
        assertEquals(2f, background().offsetX / (float) background().offsetY, 0.01f);
        // At least one glDrawArrays reached the proxy.
        assertTrue(quads > 0);
    }

    @Test
    public void noBackgroundBitmapLeavesOnlyTheAnimals() throws Exception {
        // Waits for the repository so animals exist before frames are drawn.
        waitLoaded();
        drawUntilBackground();
        // With no background path saved, the slot ends FAILED rather than staying unloaded.
        assertEquals(ItemSlot.FAILED, background().kind);
        // the renderer goes on drawing its sprites
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        service.mHelper.getGlView().onDrawFrame(gl);
        ArrayList<?> sprites = ReflectionHelpers.getField(service.mHelper.scene, "sprites");
        assertEquals(1, sprites.size());
    }

    @Test
    public void broadcastsReachTheRenderer() throws Exception {
        waitLoaded();
        AnimalPrefs.setAnimalNum(app, 2);
        AnimalUtils.sendNumberBroadcast(app);
        AnimalPrefs.setAnimalSize(app, 0.5f);
        AnimalUtils.sendSizeBroadcast(app);
        AnimalUtils.sendBackgroundBroadcast(app);
        // a pick made where the repository's lists are not shared (another process)
        AnimalInfo frog = new AnimalInfo();
        frog.name = "frog";
        frog.enabled = true;
        AnimalUtils.sendUpdate(app, frog);
        // Runs the queued broadcast deliveries on the main looper.
        ShadowLooper.idleMainLooper();

        Object renderer = service.mHelper.scene;
        assertEquals(2, (int) ReflectionHelpers.getField(renderer, "spawnRateDivisor"));
        assertEquals(0.5f, (float) ReflectionHelpers.getField(renderer, "scale"), 0);
        // Set by the background broadcast.
        assertTrue((boolean) ReflectionHelpers.getField(renderer, "needsReload"));
        ArrayList<?> added = ReflectionHelpers.getField(renderer, "newAnimals");
        assertEquals(1, added.size());
        // The repository's own entry named frog is enabled, so the update is written back into it
        // by name, not only passed to the renderer.
        assertTrue(AnimalRepository.findAnimalByName("frog").enabled);
    }

    @Test
    public void aPreviewEngineLeavesTheRunningOneItsScene() {
        WallpaperRenderer running = service.mHelper;
        WallpaperService.WallpaperEngine preview = (WallpaperService.WallpaperEngine) service.onCreateEngine();
        // A new engine takes over service.mHelper, so the service's renderer follows the newest
        // engine.
        assertTrue(service.mHelper == preview.renderer);
        preview.onDestroy();
        // The earlier renderer's scene survives the preview engine's destruction.
        assertNotNull(running.scene);
    }

    /** An EGL that accepts, hands out the test's GL10 and counts its starts. */
    class FakeEgl extends EglHelper {
        /**
         * Counts calls to start, so the test can see when the GL thread tries to take EGL.
         */
        int starts;

        FakeEgl() {
            super(null, null, null, null);
        }

        @Override
        public boolean start() {
            starts++;
            return true;
        }

        @Override
        public GL createSurface(SurfaceHolder holder) {
            // Returns the counting proxy, so frames drawn by the GL thread raise frames and quads.
            return gl;
        }

        @Override
        public int swap() {
            return EGL10.EGL_SUCCESS;
        }

        @Override
        public void destroySurface() {
        }

        @Override
        public void finish() {
        }
    }

    boolean hasEgl(GLThread thread) {
        // hasEglContext is written by the GL thread; reading it while holding thread.manager's
        // monitor sees a value written under that lock.
        synchronized (thread.manager) {
            return thread.hasEglContext;
        }
    }

    @Test
    public void glThreadSurvivesEglRefusingAndDrawsOnlyWhileVisible() throws Exception {
        final GLThread thread = engine.renderThread;
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        // Robolectric has no EGL: the thread waits for the next change instead of dying
        Thread.sleep(200);
        assertTrue(thread.isAlive());
        assertFalse(hasEgl(thread));

        final FakeEgl egl = new FakeEgl();
        // Replaced under the manager lock so the GL thread does not read the helper mid-change;
        // the next surface change makes it try again, now with FakeEgl.
        synchronized (thread.manager) {
            thread.eglHelper = egl;
        }
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        // frames above 0 means the GL thread drew at least one frame through the proxy.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return frames > 0;
            }
        });
        assertTrue(hasEgl(thread));

        // hidden: EGL is released and not taken again until visible
        engine.onVisibilityChanged(false);
        // Each check gives the GL thread 100 ms of real time to react.
        Thread.sleep(100);
        assertFalse(hasEgl(thread));
        // Starts so far; a surface change while hidden must not add one.
        int starts = egl.starts;
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        Thread.sleep(100);
        assertEquals(starts, egl.starts);
        assertFalse(hasEgl(thread));
        engine.onVisibilityChanged(true);
        Thread.sleep(100);
        // Becoming visible takes EGL exactly once more: starts + 1.
        assertEquals(starts + 1, egl.starts);

        engine.onDestroy();
        // Checked right after onDestroy, so onDestroy must already have ended the thread.
        assertFalse(thread.isAlive());
    }

    @Test
    public void stopWallpaperFromHomeSetsTheAssetPicture() throws Exception {
        WallpaperManager manager = WallpaperManager.getInstance(app);
        // our live wallpaper is the current one
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        manager.setWallpaperComponent(new ComponentName(app, WallpaperService.class));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // Clears Activity's private finished flag so isFinishing() is false for the steps
            // below.
            ReflectionHelpers.setField(Activity.class, home.get(), "mFinished", false);
            MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_HOME);
            home.get().findViewById(R.id.main_window_wallpaper_stop).performClick();
            ShadowDialog.getLatestDialog().findViewById(144470).performClick();
            // no bitmap wallpaper is set: the asset picture is, off the main thread
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The success toast marks the end of the work, so the poll waits for its text.
                    return app.getString(R.string.wallpaper_stop_success).equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // Reads the bitmap Robolectric recorded for the system wallpaper; its width of 16 is
            // the asset picture's.
            Bitmap set = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
            assertEquals(16, set.getWidth());
        } finally {
            // The activity is destroyed even when an assertion fails.
            home.destroy();
        }
    }
}
