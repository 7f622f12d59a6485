package com.brinedor.privacyguard.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Keep-alive companion of AppLockService. startEcmoServiceNotification puts the given service in
 * the foreground under a shared notification id; this service, started right after, takes the
 * same id into the foreground, then leaves the foreground with the notification removed and stops
 * itself, so the lock service keeps its foreground priority with as little notification as the
 * system allows.
 */
public class EcmoService extends Service {

    private static final int NOTIFICATION_ID = 0x4c4f43;
    private static final String CHANNEL_ID = "applock_service";

    /** Puts service in the foreground with the shared notification. */
    public static void startEcmoServiceNotification(Service service) {
        service.startForeground(NOTIFICATION_ID, buildNotification(service));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification(this));
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static Notification buildNotification(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(label)
                .build();
    }
}
