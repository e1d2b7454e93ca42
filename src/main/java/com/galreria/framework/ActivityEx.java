/*
 * Base activity that records itself as the top activity and sends its launch intents through
 * AppManager on create and on each new intent. Resume and pause set AppManager's enabled flag and
 * post that flag on the EventBus. Activity results and permission results are wrapped and posted
 * as events. onFinished runs at most once, on whichever comes first: one second after finish, or
 * onDestroy.
 */
package com.galreria.framework;

import app.base.AppManager;
import app.base.ContextHolder;
import app.events.Event;
import app.events.EventBus;
import app.events.EventType;
import app.model.AdRequest;
import app.model.LaunchInfo;
import app.common.AppInfoUtils;
import app.stats.StatsManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

public class ActivityEx extends Activity {

    /**
     * Set once by notifyFinished and never reset, so it is the guard that makes onFinished run
     * once.
     */
    public boolean finishing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // save the top activity
        ContextHolder.setTopActivity(this);
        AppManager.init(this);
        // Runs after AppManager.init, since handleIntent goes through AppManager.
        handleIntent(getIntent());
        AppInfoUtils.checkVersionChange();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        AppManager.checkLaunchIntent(intent);
    }

    public final void notifyFinished() {
        if(finishing) {
            // just return if finished already
            return;
        }
        // Set before calling onFinished, so a nested or later call returns early.
        finishing = true;

        onFinished();
    }

    /**
     * Empty hook for subclasses.
     */
    public void onFinished() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // If onDestroy comes within the 1000 ms, it calls notifyFinished first and this delayed
        // call finds finishing already true and does nothing.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyFinished();
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();

        StatsManager.onPause(this);

        if(AppManager.getInstance() != null) {
            // The flag is set before reportActivityState, so the event posted below carries false.
            AppManager.getInstance().setEnabled(false);
        }

        reportActivityState();
    }

    public final void reportActivityState() {
        if(AppManager.getInstance() != null) {
            // The payload is AppManager's enabled flag: false when sent from onPause, true from
            // onResume.
            EventBus.getInstance().notifyListeners(new Event(EventType.ACTIVITY_STATE, AppManager.getInstance().isEnabled()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.onResume(this);

        if(AppManager.getInstance() != null) {
            AppManager.getInstance().setEnabled(true);
        }

        reportActivityState();
    }

    @Override
    public void onDestroy() {
        // ensure the status
        notifyFinished();
        // notifyFinished runs before AppManager.release and super.onDestroy, so onFinished still
        // runs before this teardown.
        AppManager.release();
        super.onDestroy();
        ContextHolder.clearActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Listeners get the request code, the result code and the result intent, which can be null
        // when no data came back.
        LaunchInfo info = new LaunchInfo();
        info.resultCode = resultCode;
        info.requestCode = requestCode;
        info.intent = data;

        Event event = Event.create(EventType.ACTIVITY_RESULT);
        event.obj = info;
        EventBus.getInstance().notifyListeners(event);
    }

    // Permission Checker
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The permission names are not forwarded.
        AdRequest request = new AdRequest();
        request.requestCode = requestCode;
        // grantResults is in the same order as the request; listeners can tell requests apart only
        // by requestCode.
        request.grantResults = grantResults;

        Event event = Event.create(EventType.PERMISSION_RESULT);
        event.obj = request;
        EventBus.getInstance().notifyListeners(event);
    }
}
