/*
 * Keeps an OverlayController alive in a foreground service. A start intent, or a restart with no
 * intent, schedules the overlay and posts an ongoing notification, unless the overlay is already
 * showing. Tapping that notification sends the STOP action back here, which opens the main
 * activity. A receiver registered in onCreate listens for four actions and adjusts the
 * controller's spawn rate, scale, show timer or animal list. onDestroy unregisters the receiver,
 * releases the controller and takes down the notification.
 */
package com.galreria.funny.pop;

import app.ads.AnimalUtils;
import app.butterfly.overlay.OverlayController;
import app.support.StringUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galreria.funny.model.AnimalInfo;
import com.qq.e.R;

import java.util.ArrayList;

public class PopService extends Service {

    /**
     * Created in onCreate and set to null by stopNotification, so each update method checks it
     * first.
     */
    public OverlayController worker;
    public PopReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound and is used only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new OverlayController(getApplicationContext());
        // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
        // long as the service.
        startReceiver();
    }

    public final void updateNumber() {
        if(worker != null){
            worker.refreshSpawnRate();
        }
    }

    public final void updateSize() {
        if(worker != null){
            worker.refreshScale();
        }
    }

    public final void updateTime() {
        if(worker != null){
            worker.restartShowTimer();
        }
    }

    public final void updateList(ArrayList<AnimalInfo> animals) {
        if(worker != null){
            worker.setAnimals(animals);
        }
    }

    public final void stopReceiver() {
        if(receiver != null) {
            try {
                getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared whether or not unregistering threw, so a second call does nothing.
            receiver = null;
        }
    }

    @Override
    public void onDestroy() {
        stopReceiver();
        stopNotification();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is what the system sends when it restarts this sticky service after
        // killing it.
        if(intent == null){
            if(worker != null && !OverlayController.isOverlayShowing()) {
                worker.scheduleShow();
                showNotification();
            }
            return START_STICKY;
        }

        final String action = intent.getAction();
        // A start intent with no action counts the same as the START action.
        if(StringUtils.isEmpty(action) || "com.mangd.butterfly.START".equals(action)){
            // Skips scheduling when the overlay is already up, so a repeated start does not
            // schedule it a second time.
            if(!OverlayController.isOverlayShowing()) {
                worker.scheduleShow();
                showNotification();
            }
        } else if("com.mangd.butterfly.STOP".equals(action)) {
            // STOP only opens the main activity; the service keeps running.
            AnimalUtils.launchMainActivity(getApplicationContext());
        }

        // START_STICKY asks the system to recreate the service after it is killed, which then
        // arrives as the null-intent case above.
        return START_STICKY;
    }

    public final void stopNotification() {
        if(worker != null) {
            worker.release();
        }
        // Set to null after release, so the update methods stop reaching a released controller.
        worker = null;
        try {
            stopForeground(true);
            NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            if(nm != null) {
                // Id 1000 matches the id used by startForeground and notify in showNotification.
                nm.cancel(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startReceiver() {
        if(receiver == null) {
            receiver = new PopReceiver();
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mangd.butterfly.TIME");
            filter.addAction("com.mangd.butterfly.NUMBER");
            filter.addAction("com.mangd.butterfly.SIZE");
            filter.addAction("com.mangd.butterfly.UPDATE");
            // RECEIVER_NOT_EXPORTED stops other apps from sending these actions to this receiver.
            ContextCompat.registerReceiver(getApplicationContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void showNotification() {
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(nm == null) {
            return;
        }
        final String channel = "galreria_butterfly";
        final String title = getResources().getString(R.string.app_name);
        final String content = getResources().getString(com.galreria.funny.butterfly.R.string.notification);
        NotificationCompat.Builder builder;
        // Notification channels exist only on API 26 and up; earlier versions use the builder
        // without a channel id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel that already exists leaves most of its settings as they are, so
            // calling this on every show is harmless.
            NotificationChannel mChannel = new NotificationChannel(channel, getResources().getString(com.galreria.umeng.R.string.exit), importance);
            mChannel.setDescription(content);
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);
            // Register the channel with the system
            nm.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(getApplicationContext(), channel);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
        }
        builder.setSmallIcon(com.galreria.funny.butterfly.R.drawable.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.FLAG_AUTO_CANCEL);
        builder.setOngoing(true);

        Intent intent = new Intent(this, PopService.class);
        intent.setAction("com.mangd.butterfly.STOP");
        // The tap intent targets this service with the STOP action, so it arrives at
        // onStartCommand. FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
        PendingIntent pending = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pending);

        Notification notification = builder.build();

        try {
            // Makes this a foreground service showing this notification; failures are caught so
            // the service keeps running without it.
            startForeground(1000, notification);
            nm.notify(1000, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class PopReceiver extends BroadcastReceiver {
        public PopReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions are matched ignoring case. A null or unknown action matches nothing and is
            // ignored.
            if("com.mangd.butterfly.NUMBER".equalsIgnoreCase(action)) {
                updateNumber();
            } else if("com.mangd.butterfly.TIME".equalsIgnoreCase(action)) {
                updateTime();
            } else if("com.mangd.butterfly.SIZE".equalsIgnoreCase(action)) {
                updateSize();
            } else if("com.mangd.butterfly.UPDATE".equalsIgnoreCase(action)) {
                // The new list is read from the intent's extras by AnimalUtils and passed straight
                // to the controller.
                updateList(AnimalUtils.getAnimalsFromIntent(intent));
            }
        }
    }
}
