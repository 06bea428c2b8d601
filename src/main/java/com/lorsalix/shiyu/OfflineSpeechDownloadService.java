/*
 * Downloads the offline speech model on one background thread inside a foreground service.
 * Progress is reported through shared preferences, a progress notification and a package-local
 * broadcast. onStartCommand uses the static downloading flag to refuse a second concurrent run,
 * then gives OfflineSpeechRepository.download a callback that feeds update. running requires both
 * the static flag and the stored running key: after a process restart the flag is false, so
 * running returns false even if the stored key still says running. When the download finishes or
 * fails, the service posts a final notification and stops itself.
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

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class OfflineSpeechDownloadService extends Service {
    /**
     * The broadcast carries no extras; receivers read the offline_stt_download_* keys from
     * preferences.
     */
    static final String ACTION_STATE_CHANGED = "com.lorsalix.shiyu.OFFLINE_SPEECH_DOWNLOAD_STATE";
    private static final String CHANNEL_ID = "offline_speech_download";
    private static final int NOTIFICATION_ID = 7042;

    private SharedPreferences prefs;
    /**
     * The flag is static, so running() can read it without a service instance; it is set in
     * onStartCommand and cleared in onDestroy.
     */
    private static boolean downloading;
    /**
     * A single thread runs the download and all progress updates it reports.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    static void start(android.content.Context context) {
        Intent intent = new Intent(context, OfflineSpeechDownloadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent);
        else context.startService(intent);
    }

    static boolean running(android.content.Context context) {
        return downloading && context.getSharedPreferences("shiyu_v2", MODE_PRIVATE)
                .getBoolean("offline_stt_download_running", false);
    }

    @Override public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("shiyu_v2", MODE_PRIVATE);
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // A start request while a download is in progress is ignored, and only one download runs
        // per process.
        if (downloading) return START_NOT_STICKY;
        downloading = true;
        // Progress 1 shows an indeterminate bar (see notification) until the repository reports
        // real progress.
        update(1, "准备下载", "", true);
        startForeground(NOTIFICATION_ID, notification(1, "准备下载"));
        executor.execute(() -> {
            try {
                OfflineSpeechRepository.download(this, (progress, label) -> update(progress, label, "", true));
                // The final update passes running=false, so it writes prefs without notifying, and
                // notifyComplete then posts the completion notice.
                update(100, "离线语音模型已就绪", "", false);
                notifyComplete("离线语音模型已安装");
            } catch (Exception exception) {
                String message = exception.getMessage() == null ? exception.toString() : exception.getMessage();
                update(0, "下载失败", message, false);
                notifyComplete("模型下载失败：" + message);
            } finally {
                // stopForeground(false) leaves the notification in place, so the completion notice
                // with the same id stays visible.
                stopForeground(false);
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    private void update(int progress, String label, String error, boolean running) {
        prefs.edit().putBoolean("offline_stt_download_running", running)
                .putInt("offline_stt_download_progress", progress)
                .putString("offline_stt_download_label", label)
                .putString("offline_stt_download_error", error)
                .apply();
        // Only non-blank errors are logged; progress updates pass an empty error.
        if (error != null && !error.trim().isEmpty()) {
            DiagnosticLog.record(this, "offline_stt_download", "error", error);
        }
        if (running) getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification(progress, label));
        sendBroadcast(new Intent(ACTION_STATE_CHANGED).setPackage(getPackageName()));
    }

    /**
     * The channel is created on every call on API 26+, so it exists before the first notify.
     */
    private Notification notification(int progress, String label) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "离线模型下载", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("在后台下载时遇离线语音模型");
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
        PendingIntent launch = PendingIntent.getActivity(this, NOTIFICATION_ID,
                new Intent(this, ComposeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        return builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载离线语音模型")
                .setContentText(label)
                .setProgress(100, Math.max(0, Math.min(100, progress)), progress <= 1)
                .setContentIntent(launch)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .build();
    }

    /**
     * Reuses NOTIFICATION_ID to replace the progress notification; it is not ongoing and
     * auto-cancels, so the user can dismiss it.
     */
    private void notifyComplete(String text) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("时遇离线语音模型")
                .setContentText(text)
                .setAutoCancel(true)
                .build());
    }

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override public void onDestroy() {
        downloading = false;
        // shutdownNow interrupts the download thread if it is still running.
        executor.shutdownNow();
        super.onDestroy();
    }
}
