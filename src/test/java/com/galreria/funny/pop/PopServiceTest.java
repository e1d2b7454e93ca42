/*
 * Robolectric tests that drive the overlay service from the home screen's start button, with the
 * activity brought up by BehindTheCheck.start(). Each test clicks the button through start(),
 * which takes the intent the app recorded, builds the service from it and runs create and one
 * start command. Assertions then read the service's worker, its overlay view and the renderer's
 * private fields. AnimalRepository's static load state and the overlay permission are set before
 * every test, and tearDown destroys the activity and, when one was started, the service.
 */
package com.galreria.funny.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import app.ads.AnimalUtils;
import app.animal.model.AnimalConfig;
import app.animal.model.AnimalRenderer;
import app.butterfly.animal.AnimalPrefs;
import app.butterfly.animal.AnimalRepository;
import app.butterfly.overlay.OverlayController;

import com.galreria.funny.BehindTheCheck;
import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;
import com.galreria.funny.model.AnimalInfo;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The overlay service as the home page's start button starts it, behind the refused check.
 */
@RunWith(RobolectricTestRunner.class)
public class PopServiceTest {
    Application app;
    ActivityController<MainActivity> activityController;
    MainActivity activity;
    ServiceController<PopService> controller;
    PopService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The repository's load state is static and outlives a test, so it is put back to Null
        // before each one; broadcastsReachTheRenderer then waits for it to reach Loaded again.
        AnimalRepository.setLoadState(AnimalRepository.LoadState.Null);
        // Makes Settings.canDrawOverlays report true for the app, the permission a
        // TYPE_APPLICATION_OVERLAY window needs.
        ShadowSettings.setCanDrawOverlays(true);
        activityController = BehindTheCheck.start();
        activity = activityController.get();
    }

    @After
    public void tearDown() {
        activityController.destroy();
        // Tests that never call start() leave controller and service null, so the service is
        // destroyed only when one was built and has a worker.
        if (service != null && service.worker != null) {
            controller.destroy();
        }
    }

    /** A tap on the start button; the service is started with the intent that the app sent. */
    void start() {
        activity.findViewById(R.id.main_window_start).performClick();
        // The click's work may be posted to the main looper; idling runs it before the recorded
        // start is read.
        ShadowLooper.idleMainLooper();
        // Robolectric does not run a started service; it only records the intent, which is popped
        // here and must name PopService.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(PopService.class.getName(), intent.getComponent().getClassName());
        // Delivers the recorded intent as the system would: onCreate, then onStartCommand with
        // flags 0 and start id 1.
        controller = Robolectric.buildService(PopService.class, intent).create().startCommand(0, 1);
        service = controller.get();
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms milliseconds, running every task due
        // within that span, so delays expire without real waiting.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    AnimalRenderer renderer() {
        return service.worker.renderer;
    }

    @Test
    public void startShowsTheOverlayAndItsNotification() {
        start();
        assertTrue(OverlayController.isOverlayShowing());
        assertTrue(service.worker.isOverlayAttached());
        // The overlay is a window added through WindowManager, so its layout params carry the
        // window type and flags; FLAG_NOT_TOUCHABLE lets touches pass to what lies underneath.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.worker.overlay.glView.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        // 1000 is the id the service passes to startForeground; the same id looks up the posted
        // notification.
        assertEquals(1000, shadowOf(service).getLastForegroundNotificationId());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(1000);
        assertEquals(app.getString(R.string.notification), shadowOf(notification).getContentText());
        // tapping it sends STOP to the service, which opens the app
        PendingIntent tap = notification.contentIntent;
        assertTrue(tap.isImmutable());
        Intent stop = shadowOf(tap).getSavedIntent();
        assertEquals("com.mangd.butterfly.STOP", stop.getAction());
        // The STOP intent is handed straight to onStartCommand with start id 2, as the system
        // would deliver it after the notification is tapped.
        service.onStartCommand(stop, 0, 2);
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals("launch_from_internal", launched.getStringExtra("launch_info"));
    }

    @Test
    public void stopRemovesTheOverlay() {
        start();
        // Kept before stopping so its overlay can still be checked after the service is gone.
        OverlayController worker = service.worker;
        // A second click on the same button while the service runs asks it to stop; Robolectric
        // records the stopService call without destroying the service, so destroy is driven next
        // by hand.
        activity.findViewById(R.id.main_window_start).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PopService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        assertFalse(OverlayController.isOverlayShowing());
        assertNull(worker.overlay.glView);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null means the foreground notification with id 1000 went away with the service.
        assertNull(shadowOf(nm).getNotification(1000));
    }

    @Test
    public void delayedOverlayFollowsTheTimeBroadcast() {
        AnimalPrefs.setDelayTime(app, 5);
        start();
        // With a 5 second delay the overlay counts as showing at once, but its view is not
        // attached yet and a toast announces the wait.
        assertFalse(service.worker.isOverlayAttached());
        assertTrue(OverlayController.isOverlayShowing());
        assertEquals("The animals appear in 5 seconds.", ShadowToast.getTextOfLatestToast());

        // The time broadcast restarts the wait with the new 10 second delay counted from now: at 6
        // s the old 5 s timer would already have attached the view, yet it is still detached, and
        // only at 6 + 4 = 10 s is it attached.
        AnimalPrefs.setDelayTime(app, 10);
        AnimalUtils.sendTimeBroadcast(app);
        idle(6000);
        assertFalse(service.worker.isOverlayAttached());
        idle(4000);
        assertTrue(service.worker.isOverlayAttached());
    }

    @Test
    public void broadcastsReachTheRenderer() throws Exception {
        start();
        // Loading finishes off the main thread, so the loop alternates a main-looper idle with a
        // real 10 ms sleep, at most 500 times (about 5 s), until the state is Loaded.
        for (int i = 0; i < 500 && AnimalRepository.loadState != AnimalRepository.LoadState.Loaded; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One more idle runs tasks posted during the last sleep.
        ShadowLooper.idleMainLooper();

        AnimalPrefs.setAnimalNum(app, 8);
        AnimalUtils.sendNumberBroadcast(app);
        AnimalPrefs.setAnimalSize(app, 1.5f);
        AnimalUtils.sendSizeBroadcast(app);
        AnimalInfo ant = AnimalRepository.findAnimalByName("ant");
        ant.enabled = true;
        AnimalUtils.sendUpdate(app, ant);
        // The broadcasts are delivered through the main looper, so nothing reaches the renderer
        // until it is idled.
        ShadowLooper.idleMainLooper();

        // The renderer keeps these in private fields, read by reflection: 8 animals, scale 1.5,
        // and the enabled ant queued in newAnimals with its first frame file set.
        assertEquals(8, (int) ReflectionHelpers.getField(renderer(), "spawnRateDivisor"));
        assertEquals(1.5f, (float) ReflectionHelpers.getField(renderer(), "scale"), 0);
        ArrayList<AnimalConfig> added = ReflectionHelpers.getField(renderer(), "newAnimals");
        assertEquals(1, added.size());
        assertEquals("ant", added.get(0).key);
        assertNotNull(added.get(0).frameFiles.get(0));

        // a pick turned off leaves the renderer's lists
        ant.enabled = false;
        // added is the list object read earlier, so the assertion below passes only if the
        // renderer removes the ant from that same list rather than replacing it.
        AnimalUtils.sendUpdate(app, ant);
        ShadowLooper.idleMainLooper();
        assertTrue(added.isEmpty());
    }
}
