package com.lorsalix.shiyu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Yandere mode ("病娇模式"): while the app is in the background, every role whose chat has
 * "yandereEnabled" contacts the user once a minute. Runs as a foreground service and stops itself
 * when no chat is in yandere mode, the "active_replies" master switch is off, or data rescue starts.
 * Started and stopped by {@link ActiveReplyWorker#sync}.
 */
public final class YandereMessageService extends Service {
    private static final int NOTIFICATION_ID = 5703;
    private static final String CHANNEL_ID = "yandere_mode";
    private static final long INTERVAL_MS = 60_000L;
    private volatile Thread running;

    @Override public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "病娇模式", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
        PendingIntent launch = PendingIntent.getActivity(this, NOTIFICATION_ID,
                new Intent(this, ComposeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("病娇模式已开启")
                .setContentText("App 在后台时，角色会每分钟主动联系你")
                .setContentIntent(launch)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setCategory(Notification.CATEGORY_SERVICE);
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (MainActivity.isDataRescueRequired(this) || !ActiveReplyWorker.hasEnabledChat(this, "yandereEnabled")) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (running == null) {
            (running = new Thread(this::loop, "shiyu-yandere")).start();
        }
        return START_STICKY;
    }

    private void loop() {
        try {
            while (running == Thread.currentThread()) {
                Thread.sleep(INTERVAL_MS);
                if (MainActivity.isDataRescueRequired(this) || !ActiveReplyWorker.hasEnabledChat(this, "yandereEnabled")) {
                    stopSelf();
                    return;
                }
                if (!getSharedPreferences("shiyu_v2", MODE_PRIVATE).getBoolean("app_in_foreground", false))
                    ActiveReplyWorker.runOnce(getApplicationContext(), true);
            }
        } catch (InterruptedException ignored) {
        } finally {
            if (running == Thread.currentThread()) running = null;
        }
    }

    @Override public void onDestroy() {
        Thread current = running;
        running = null;
        if (current != null) current.interrupt();
        super.onDestroy();
    }

    @Override public IBinder onBind(Intent intent) { return null; }
}
