/*
 * Unit tests of three small helpers: version comparison, permission results and thread choice. The
 * thread test counts on Robolectric's paused main looper, so work posted to the main thread runs
 * only when the test idles it. That lets the test decide exactly when the follow-up and the
 * delayed runnables get their turn.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

    /** MarketChecker compares a review_version that may be unset. */
    @Test
    public void compareVersionTreatsNullAsOldestAndPartsAsNumbers() {
        assertTrue(StringUtils.compareVersion(null, "1.0") < 0);
        assertTrue(StringUtils.compareVersion("1.0", null) > 0);
        assertEquals(0, StringUtils.compareVersion(null, ""));
        // The parts are compared as numbers: 10 is greater than 9, although "1.10" sorts before
        // "1.9" as a string.
        assertTrue(StringUtils.compareVersion("1.10", "1.9") > 0);
        // Missing trailing parts count as zero, so "2.1" equals "2.1.0".
        assertEquals(0, StringUtils.compareVersion("2.1", "2.1.0"));
    }

    /** Permission results gate the banner reload and the picker start. */
    @Test
    public void allGrantedNeedsResultsAndEveryOneGranted() {
        assertFalse(SystemUtils.allGranted(null));
        // An empty results array counts as not granted. 0 is the platform's PERMISSION_GRANTED and
        // -1 its PERMISSION_DENIED.
        assertFalse(SystemUtils.allGranted(new int[0]));
        assertFalse(SystemUtils.allGranted(new int[]{0, -1}));
        assertTrue(SystemUtils.allGranted(new int[]{0, 0}));
    }

    /** 1 runs on a worker, then the second runnable on the main thread; 2 runs on main. */
    @Test
    public void threadChoiceOneIsWorkerTwoIsMain() throws Exception {
        // taskOnMain starts true, so the assertion proves that the worker set it to false.
        // afterOnMain starts false for the opposite reason.
        final AtomicBoolean taskOnMain = new AtomicBoolean(true);
        final AtomicBoolean afterOnMain = new AtomicBoolean(false);
        final CountDownLatch worked = new CountDownLatch(1);
        ThreadUtils.execute(1, new Runnable() {
            @Override
            public void run() {
                taskOnMain.set(ThreadUtils.isMainThread());
                worked.countDown();
            }
        }, new Runnable() {
            @Override
            public void run() {
                afterOnMain.set(ThreadUtils.isMainThread());
            }
        });
        // The bounded wait stops the test from hanging if the worker never runs.
        assertTrue(worked.await(5, TimeUnit.SECONDS));
        // countDown happens inside the task, before the follow-up runnable can be posted. The
        // short sleep gives the worker time to post it before the main looper is idled.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(taskOnMain.get());
        assertTrue(afterOnMain.get());

        final AtomicBoolean ran = new AtomicBoolean(false);
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                ran.set(ThreadUtils.isMainThread());
            }
        };
        // The delayed runnable is cancelled at once. Idling for 9 s passes the 8 s delay, so a run
        // would show that the removal failed.
        ThreadUtils.postDelayed(2, timeout, 8000L);
        ThreadUtils.removeCallbacks(timeout);
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        assertFalse(ran.get());
        // Posting with choice 2 runs the runnable on the main thread at the next idle.
        ThreadUtils.post(2, timeout);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.get());
    }
}
