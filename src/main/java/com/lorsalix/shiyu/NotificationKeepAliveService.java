/*
 * Keeps a foreground service alive that shows an ongoing low-importance notification while the
 * "notification_keep_alive" preference is on. The static sync call starts or stops the service to
 * match that preference. onCreate and onStartCommand recheck the preference and the data-rescue
 * state, and stop the service if either rules out running. CrashProtection marks the feature
 * active in onCreate, and onDestroy clears the mark.
 */
package com.lorsalix.shiyu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

public final class NotificationKeepAliveService extends Service {
    private static final int NOTIFICATION_ID = 5702;
    private static final String CHANNEL_ID = "notification_keep_alive";

    /**
     * The data-rescue check wins over the preference, so the service is stopped even when
     * keep-alive is switched on.
     */
    static void sync(android.content.Context context) {
        SharedPreferences prefs = context.getSharedPreferences("shiyu_v2", MODE_PRIVATE);
        Intent intent = new Intent(context, NotificationKeepAliveService.class);
        if (MainActivity.isDataRescueRequired(context)) {
            context.stopService(intent);
            return;
        }
        if (prefs.getBoolean("notification_keep_alive", false)) {
            try {
                // On API 26+ startForegroundService is used, so onCreate must call startForeground
                // promptly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent);
                else context.startService(intent);
            } catch (RuntimeException exception) {
                DiagnosticLog.record(context, "notification_keep_alive", "error", MainActivity.diagnosticSummary(exception));
            }
        } else context.stopService(intent);
    }

    @Override public void onCreate() {
        super.onCreate();
        // Returning here skips both markFeatureActive and startForeground.
        if (MainActivity.isDataRescueRequired(this)) {
            stopSelf();
            return;
        }
        CrashProtection.markFeatureActive(this, "notification_keep_alive");
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "通知保活", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("提高后台生成完成与角色主动消息的送达稳定性");
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with this request code. The
        // activity flags bring an existing ComposeActivity forward instead of stacking a new one.
        PendingIntent launch = PendingIntent.getActivity(this, NOTIFICATION_ID,
                new Intent(this, ComposeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("时遇通知服务正在运行")
                .setContentText("后台回复和主动消息会尽量及时送达")
                .setContentIntent(launch)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setCategory(Notification.CATEGORY_SERVICE);
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (MainActivity.isDataRescueRequired(this)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // START_STICKY lets the system recreate the service after it is killed, and each restart
        // comes back through this check.
        if (getSharedPreferences("shiyu_v2", MODE_PRIVATE).getBoolean("notification_keep_alive", false)) {
            return START_STICKY;
        }
        // stopSelf(startId) stops only if no newer start request has arrived.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override public void onDestroy() {
        CrashProtection.clearFeatureActive(this, "notification_keep_alive");
        super.onDestroy();
    }

    /**
     * Binding is unsupported; returning null refuses clients.
     */
    @Override public IBinder onBind(Intent intent) { return null; }
}
