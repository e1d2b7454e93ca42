/*
 * Runs MainActivity's market check against LoopbackServer acting as the JVM's HTTP proxy, which
 * returns whatever marketList JSON a test has set. startApp holds the server's answer on its gate
 * until a REVIEW listener is registered. awaitAnswer then polls MarketChecker.requesting and idles
 * the main looper, so the result has been handled before any assertion. Each case reads the
 * outcome three ways: checkReviewed or isReviewed, the review_version flag in FlagPrefs, and the
 * REVIEW events the listener collects.
 */
package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.common.AppInfoUtils;
import app.common.FlagPrefs;
import app.events.ActionCodes;
import app.events.Event;
import app.events.EventBus;
import app.events.EventType;
import app.events.Listener;
import app.events.MsgDispatcher;
import app.request.LoopbackServer;

import com.galreria.funny.MainActivity;
import com.sun.net.httpserver.Headers;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The review check of the manifest's channel (market_yyb, version 1.0) against a loopback server
 * that stands in for the market server.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketCheckerTest {
    ActivityController<MainActivity> controller;
    LoopbackServer server;
    /**
     * Filled by the listener; its size is the number of REVIEW events sent so far.
     */
    final ArrayList<Event> reviews = new ArrayList<Event>();
    final Listener listener = new Listener() {
        @Override
        public void onEvent(Event event) {
            reviews.add(event);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
        // The proxy points here before the activity starts, so the request made during startup
        // reaches this server.
        server.actAsProxy();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    void startApp(String markets) {
        server.body = ("{\"marketList\":" + markets + "}").getBytes();
        // the answer waits until the REVIEW listener is in place
        server.gate = new CountDownLatch(1);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_HOME);
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_SPLASH);
        EventBus.getInstance().register(listener, EventType.REVIEW);
        server.gate.countDown();
        awaitAnswer();
    }

    /** Waits until the request in flight has been answered and its result handled. */
    void awaitAnswer() {
        try {
            // Polls every 20 ms for at most 250 rounds, about 5 seconds, while the checker reports
            // a request in flight.
            for (int i = 0; i < 250 && MarketChecker.getInstance().requesting; i++) {
                Thread.sleep(20);
            }
            // Leaves 100 ms after requesting clears for work the answer posts, which
            // idleMainLooper then runs on this thread.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
    }

    boolean reviewed() {
        return MarketChecker.getInstance().checkReviewed(false);
    }

    @Test
    public void reviewListMarkingThisVersionOpensTheGateAndSendsReview() {
        // Only the market_yyb entry matches the manifest channel, so its true is what counts and
        // the market_hw entry's false is ignored.
        startApp("[{\"market\":\"market_hw\",\"version\":\"1.0\",\"review\":false},"
                + "{\"market\":\"market_yyb\",\"version\":\"1.0\",\"review\":true}]");
        assertTrue(MarketChecker.getInstance().isReviewed());
        assertEquals(1, reviews.size());
        assertEquals("1.0", FlagPrefs.getString("review_version"));
        // the common headers went out with the request
        Headers headers = server.requests.get(0);
        assertEquals("android", headers.getFirst("os"));
        assertEquals("market_yyb", headers.getFirst("ch"));
        assertEquals("1.0", headers.getFirst("ver"));
        assertEquals(AppInfoUtils.getDeviceInfo().uuid, headers.getFirst("uuid"));
    }

    @Test
    public void gateStaysClosedUnlessTheServerSaysSoForThisVersion() throws Exception {
        // server down: nothing stored
        LoopbackServer.proxyTo(LoopbackServer.closedPort());
        startApp("[]");
        assertFalse(reviewed());
        assertNull(FlagPrefs.getString("review_version"));

        // the server knows only an older version: a newer local version stores nothing
        server.actAsProxy();
        server.body = "{\"marketList\":[{\"market\":\"market_yyb\",\"version\":\"0.9\",\"review\":true}]}".getBytes();
        // Asks again with the new body already in place; awaitAnswer waits for it the same way as
        // for the startup request.
        MarketChecker.getInstance().requestMarkets(true);
        awaitAnswer();
        assertFalse(reviewed());
        assertNull(FlagPrefs.getString("review_version"));

        // the same version, not reviewed: the flag is stored as false, no REVIEW
        server.body = "{\"marketList\":[{\"market\":\"market_yyb\",\"version\":\"1.0\",\"review\":false}]}".getBytes();
        MarketChecker.getInstance().requestMarkets(true);
        awaitAnswer();
        assertFalse(reviewed());
        assertEquals("1.0", FlagPrefs.getString("review_version"));
        assertTrue(reviews.isEmpty());

        // a newer version on the server means this one was reviewed, whatever its flag says
        server.body = "{\"marketList\":[{\"market\":\"market_yyb\",\"version\":\"1.1\",\"review\":false}]}".getBytes();
        MarketChecker.getInstance().requestMarkets(true);
        awaitAnswer();
        assertTrue(reviewed());
        // The count is 1 because the earlier cases sent nothing: the startup request failed, and
        // the 0.9 and 1.0 answers sent no REVIEW.
        assertEquals(1, reviews.size());

        // a channel outside the five counts as reviewed without asking
        int asked = server.requests.size();
        // The flag is set to false first, so the true below can only come from the channel change.
        FlagPrefs.putBoolean("market_yyb", false);
        AppInfoUtils.getAppInfo().marketChannel = "market_other";
        MarketChecker.getInstance().requestMarkets(true);
        assertTrue(MarketChecker.getInstance().isReviewed());
        // The request count is unchanged, so the other channel is settled without the network.
        assertEquals(asked, server.requests.size());
    }
}
