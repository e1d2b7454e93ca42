/*
 * Checks that a connectivity broadcast to the app ends as one NETWORK_CHANGED event on the
 * EventBus carrying an Options object. The activity is set up first, a listener collects events,
 * Robolectric's ConnectivityManager is given an active Wi-Fi NetworkInfo, and the broadcast is
 * sent to the application; the test then polls, idling the main looper, until an event arrives.
 */
package com.galreria.network.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.events.Event;
import app.events.EventBus;
import app.events.EventType;
import app.events.Listener;
import app.settings.Options;

import com.galreria.funny.MainActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateChangeReceiverTest {
    ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void connectivityBroadcastPostsNetworkChanged() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final ArrayList<Event> events = new ArrayList<Event>();
        Listener listener = new Listener() {
            @Override
            public void onEvent(Event event) {
                events.add(event);
            }
        };
        // The listener only appends, so events.size() counts how many NETWORK_CHANGED posts
        // arrived.
        EventBus.getInstance().register(listener, EventType.NETWORK_CHANGED);
        // a Wi-Fi connection comes up
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sets the private type name so getTypeName() reports WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // the manifest receiver gets it; the state is read on the worker thread, then posted
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // At most 250 rounds of a main-looper idle and a real 20 ms sleep, about 5 s; the loop
        // ends as soon as one event is seen.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Exactly one: a second event from the same broadcast fails here.
        assertEquals(1, events.size());
        assertTrue(events.get(0).obj instanceof Options);
    }
}
