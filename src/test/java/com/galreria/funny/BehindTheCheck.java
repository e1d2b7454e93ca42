/*
 * Shared by tests that need MainActivity past its start check. It returns the controller so the
 * caller can reach the activity and destroy it when done.
 */
package com.galreria.funny;

import android.app.Activity;

import app.events.ActionCodes;
import app.events.MsgDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MainActivity for a test. The integrity check refuses (no native library) and finishes
 * the activity, so the test begins behind it: the finish is undone, as a passing check would have
 * left the activity, and the ids that the check's chain sends after it are sent (SHOW_HOME, then
 * SHOW_SPLASH). Destroy the controller after the test: the dispatchers outlive it.
 */
public final class BehindTheCheck {
    /**
     * Static helper only: the private constructor means no instances are ever created.
     */
    private BehindTheCheck() {
    }

    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Writes Activity's private mFinished field through ReflectionHelpers, so isFinishing()
        // reports false again.
        ReflectionHelpers.setField(Activity.class, controller.get(), "mFinished", false);
        // SHOW_HOME goes first so the home page exists before the splash is laid over it.
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_HOME);
        MsgDispatcher.getInstance().postForResult(ActionCodes.SHOW_SPLASH);
        return controller;
    }
}
