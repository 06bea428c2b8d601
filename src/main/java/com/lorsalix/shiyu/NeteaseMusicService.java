/*
 * Runs a foreground music player that is driven entirely by intents: the static helpers build
 * play, toggle, seek and stop intents, onStartCommand sends each to a private handler, and every
 * state change goes through publish. startTrack releases any earlier MediaPlayer, copies the track
 * metadata into fields, requests audio focus and prepares the stream asynchronously with HTTP
 * headers. Its prepared, completion and error callbacks act only while the generation counter and
 * the player field still match the values they captured. publish writes a JSON snapshot to shared
 * preferences and broadcasts the same fields to this package. It also refreshes the notification
 * unless the status is idle, and keeps a half-second progress tick going while playing.
 */
package com.lorsalix.shiyu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class NeteaseMusicService extends Service {
    /**
     * The action strings pick the branch in onStartCommand; ACTION_STATE is only used for the
     * outgoing broadcast built in publish.
     */
    static final String ACTION_PLAY = "com.lorsalix.shiyu.MUSIC_PLAY";
    static final String ACTION_TOGGLE = "com.lorsalix.shiyu.MUSIC_TOGGLE";
    static final String ACTION_SEEK = "com.lorsalix.shiyu.MUSIC_SEEK";
    static final String ACTION_STOP = "com.lorsalix.shiyu.MUSIC_STOP";
    static final String ACTION_STATE = "com.lorsalix.shiyu.MUSIC_STATE";

    /**
     * These keys are shared by the command intents the helpers send and by the state broadcast;
     * EXTRA_STATUS carries one of the STATUS_ values below.
     */
    static final String EXTRA_URL = "url";
    static final String EXTRA_STREAM_URL = "streamUrl";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_ARTIST = "artist";
    static final String EXTRA_ALBUM = "album";
    static final String EXTRA_COVER_URL = "coverUrl";
    static final String EXTRA_SONG_ID = "songId";
    static final String EXTRA_ROLE_ID = "roleId";
    static final String EXTRA_ROLE_NAME = "roleName";
    static final String EXTRA_STATUS = "status";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_COMPLETED = "completed";
    static final String EXTRA_POSITION = "position";
    static final String EXTRA_DURATION = "duration";
    static final String EXTRA_SEEK_POSITION = "seekPosition";
    static final String STATUS_LOADING = "loading";
    static final String STATUS_PLAYING = "playing";
    static final String STATUS_PAUSED = "paused";
    static final String STATUS_IDLE = "idle";
    static final String STATUS_ERROR = "error";

    /**
     * NOTICE is the id passed both to startForeground and to later notify calls, so each status
     * update replaces the same notification.
     */
    private static final String CHANNEL = "shiyu_music_playback";
    private static final int NOTICE = 7319;

    private MediaPlayer player;
    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;
    // Bumped on every release so callbacks from a stale player are ignored.
    private int generation;
    /**
     * Track fields start as empty strings rather than null, so publish and notification can read
     * them without checks.
     */
    private String url = "", streamUrl = "", title = "", artist = "", album = "", coverUrl = "", roleId = "", roleName = "", status = STATUS_IDLE, error = "";
    private long songId;
    private final android.os.Handler progressHandler = new android.os.Handler(Looper.getMainLooper());
    /**
     * The ticker only calls publish, and publish reposts it after 500 ms while still playing, so
     * each tick schedules the next one.
     */
    private final Runnable progressTicker = () -> {
        if (player != null && player.isPlaying() && STATUS_PLAYING.equals(status)) {
            publish(STATUS_PLAYING, "");
        }
    };
    /**
     * Any focus loss, the duckable transient one included, pauses a playing track. Regaining full
     * focus restarts playback only when the recorded status is paused.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = focus -> {
        if (focus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focus == AudioManager.AUDIOFOCUS_LOSS || focus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (player != null && player.isPlaying()) {
                try {
                    player.pause();
                    publish(STATUS_PAUSED, "");
                } catch (Exception ignored) {
                }
            }
        } else if (focus == AudioManager.AUDIOFOCUS_GAIN && player != null && STATUS_PAUSED.equals(status)) {
            try {
                player.start();
                publish(STATUS_PLAYING, "");
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Starts the service in foreground mode with every track field as an extra; startTrack treats
     * a url equal to the current one as a toggle.
     */
    static void play(Context context, String url, String title, String artist, String album, long songId, String roleId, String roleName, String coverUrl, String streamUrl) {
        ContextCompat.startForegroundService(context, new Intent(context, NeteaseMusicService.class)
                .setAction(ACTION_PLAY)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_STREAM_URL, streamUrl)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_ARTIST, artist)
                .putExtra(EXTRA_ALBUM, album)
                .putExtra(EXTRA_COVER_URL, coverUrl)
                .putExtra(EXTRA_SONG_ID, songId)
                .putExtra(EXTRA_ROLE_ID, roleId)
                .putExtra(EXTRA_ROLE_NAME, roleName));
    }

    static void toggle(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, NeteaseMusicService.class).setAction(ACTION_TOGGLE));
    }

    /**
     * Negative positions are clamped to zero here, and seekInternal clamps again to the track
     * duration.
     */
    static void seek(Context context, long position) {
        ContextCompat.startForegroundService(context, new Intent(context, NeteaseMusicService.class)
                .setAction(ACTION_SEEK)
                .putExtra(EXTRA_SEEK_POSITION, Math.max(0, position)));
    }

    /**
     * Unlike the other helpers, this uses startService, so the platform does not require
     * startForeground for it; onStartCommand calls startForeground only for play, toggle and seek.
     */
    static void stop(Context context) {
        context.startService(new Intent(context, NeteaseMusicService.class).setAction(ACTION_STOP));
    }

    @Override public void onCreate() {
        super.onCreate();
        createChannel();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? "" : intent.getAction();
        // With no player yet, the service is put in the foreground before dispatch. A
        // foreground-started toggle or seek still meets that requirement even though its handler
        // then returns early.
        if (player == null && (ACTION_PLAY.equals(action) || ACTION_TOGGLE.equals(action) || ACTION_SEEK.equals(action))) {
            startForeground(NOTICE, notification());
        }
        if (ACTION_PLAY.equals(action)) startTrack(intent);
        else if (ACTION_TOGGLE.equals(action)) toggleInternal();
        else if (ACTION_SEEK.equals(action)) seekInternal(intent.getLongExtra(EXTRA_SEEK_POSITION, 0L));
        else if (ACTION_STOP.equals(action)) stopInternal(true);
        // After the process is killed, the system recreates the service and passes a null intent.
        // That gives an empty action, which matches no branch, so nothing plays until a new
        // command arrives.
        return START_STICKY;
    }

    private void startTrack(Intent intent) {
        String nextUrl = intent.getStringExtra(EXTRA_URL);
        // A blank url publishes an error and leaves the current player and its metadata untouched.
        if (nextUrl == null || nextUrl.trim().isEmpty()) {
            publish(STATUS_ERROR, "音乐链接为空");
            return;
        }
        // Sending the url of the loaded track again pauses or resumes it instead of reloading.
        if (nextUrl.equals(url) && player != null) {
            toggleInternal();
            return;
        }
        // The old player is released before the fields are overwritten, so its callbacks already
        // see a newer generation.
        releasePlayer();
        url = nextUrl.trim();
        // streamUrl falls back to url, so a caller may pass only one link.
        streamUrl = clean(intent.getStringExtra(EXTRA_STREAM_URL), url);
        title = clean(intent.getStringExtra(EXTRA_TITLE), "分享的音乐");
        artist = clean(intent.getStringExtra(EXTRA_ARTIST), "未知歌手");
        album = clean(intent.getStringExtra(EXTRA_ALBUM), "");
        coverUrl = clean(intent.getStringExtra(EXTRA_COVER_URL), "");
        songId = intent.getLongExtra(EXTRA_SONG_ID, 0L);
        roleId = clean(intent.getStringExtra(EXTRA_ROLE_ID), "");
        roleName = clean(intent.getStringExtra(EXTRA_ROLE_NAME), "");
        // releasePlayer increments generation, so any later release or new track makes this
        // captured value stale inside the callbacks below.
        int currentGeneration = ++generation;
        // player is still null here after the release, so this loading snapshot reports position
        // and duration as 0.
        publish(STATUS_LOADING, "");
        startForeground(NOTICE, notification());
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            if (audioManager != null) {
                // On API 26+ the AudioFocusRequest is kept in a field so releasePlayer can abandon
                // that same request; older versions use the listener-based call.
                if (Build.VERSION.SDK_INT >= 26) {
                    audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                            .setOnAudioFocusChangeListener(focusListener)
                            .build();
                    audioManager.requestAudioFocus(audioFocusRequest);
                } else audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            // The partial wake lock keeps the CPU running for playback while the screen is off.
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            java.util.Map<String, String> headers = new java.util.HashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36 ShiYu/0.8.1");
            headers.put("Referer", "https://music.163.com/");
            // The stored cookie is trimmed and sent only when non-empty; User-Agent and Referer
            // are always sent with the stream request.
            String cookie = new SecureStore(this).getNamed("netease_music_cookie").trim();
            if (!cookie.isEmpty()) headers.put("Cookie", cookie);
            mediaPlayer.setDataSource(this, Uri.parse(streamUrl), headers);
            mediaPlayer.setOnPreparedListener(preparedPlayer -> {
                // If this player was released or replaced during preparation, it is released here
                // and never started.
                if (currentGeneration != generation || player != preparedPlayer) {
                    preparedPlayer.release();
                    return;
                }
                try {
                    preparedPlayer.start();
                    // Publishing playing after start also schedules the first progress tick,
                    // because isPlaying is now true.
                    publish(STATUS_PLAYING, "");
                } catch (Exception failure) {
                    publish(STATUS_ERROR, message(failure));
                    releasePlayer();
                }
            });
            mediaPlayer.setOnCompletionListener(completedPlayer -> {
                if (currentGeneration != generation || player != completedPlayer) return;
                // completed=true lets receivers tell a natural end from a stop; the service then
                // leaves the foreground and stops itself.
                publish(STATUS_IDLE, "", true);
                releasePlayer();
                stopForeground(STOP_FOREGROUND_REMOVE);
                stopSelf();
            });
            mediaPlayer.setOnErrorListener((errorPlayer, what, extra) -> {
                if (currentGeneration == generation && player == errorPlayer) {
                    publish(STATUS_ERROR, "音频源无法播放（" + what + "/" + extra + "）");
                    releasePlayer();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            // prepareAsync returns immediately, and the status stays loading until the prepared
            // listener runs.
            mediaPlayer.prepareAsync();
        } catch (Exception failure) {
            // A failure in focus, data source or listener setup publishes the exception text and
            // tears the player down.
            publish(STATUS_ERROR, message(failure));
            releasePlayer();
        }
    }

    private void toggleInternal() {
        if (player == null) {
            // With no player, an error is published only if a track was loaded before; on a fresh
            // service this returns silently.
            if (!url.isEmpty()) publish(STATUS_ERROR, "播放器已释放，请重新选择歌曲");
            return;
        }
        // While loading, the player is not prepared yet, so start or pause would be invalid and
        // the request is dropped.
        if (STATUS_LOADING.equals(status)) return;
        try {
            // The next status is read before acting, because isPlaying flips after pause or start.
            String next = player.isPlaying() ? STATUS_PAUSED : STATUS_PLAYING;
            if (player.isPlaying()) player.pause();
            else player.start();
            publish(next, "");
        } catch (Exception failure) {
            publish(STATUS_ERROR, message(failure));
        }
    }

    private void seekInternal(long requested) {
        if (player == null) return;
        try {
            int duration = Math.max(0, player.getDuration());
            // For example, with duration 180000 a request of 200000 seeks to 180000. If
            // getDuration returns a negative value, duration becomes 0 and every seek goes to 0.
            player.seekTo((int) Math.min(Math.max(0, requested), duration));
            publish(player.isPlaying() ? STATUS_PLAYING : STATUS_PAUSED, "");
        } catch (Exception failure) {
            publish(STATUS_ERROR, message(failure));
        }
    }

    private void stopInternal(boolean self) {
        // Idle is published while the player still exists, so the stored snapshot keeps the last
        // position.
        publish(STATUS_IDLE, "");
        releasePlayer();
        stopForeground(STOP_FOREGROUND_REMOVE);
        if (self) stopSelf();
    }

    private void releasePlayer() {
        // Listeners are detached before stop, so the old player fires no further callbacks into
        // this service.
        generation++;
        progressHandler.removeCallbacks(progressTicker);
        MediaPlayer old = player;
        player = null;
        if (old != null) {
            try {
                old.setOnPreparedListener(null);
                old.setOnCompletionListener(null);
                old.setOnErrorListener(null);
                old.stop();
            } catch (Exception ignored) {
            }
            // release runs in its own try, so a stop that throws, for example on an unprepared
            // player, still frees the player.
            try {
                old.release();
            } catch (Exception ignored) {
            }
        }
        // Focus is abandoned even when no player existed, so calling this twice is harmless.
        if (audioManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= 26 && audioFocusRequest != null) audioManager.abandonAudioFocusRequest(audioFocusRequest);
                else audioManager.abandonAudioFocus(focusListener);
            } catch (Exception ignored) {
            }
        }
    }

    private void publish(String nextStatus, String nextError) {
        publish(nextStatus, nextError, false);
    }

    private void publish(String nextStatus, String nextError, boolean completed) {
        status = nextStatus;
        // Status is assigned first, so notification() below and the progress check read the new
        // value.
        error = nextError == null ? "" : nextError;
        long currentPosition = 0L;
        long currentDuration = 0L;
        try {
            if (player != null) {
                // Position and duration stay 0 when there is no player or the calls throw;
                // negative durations are clamped to 0.
                currentPosition = Math.max(0, player.getCurrentPosition());
                currentDuration = Math.max(0, player.getDuration());
            }
        } catch (Exception ignored) {
        }
        JSONObject snapshot = new JSONObject();
        try {
            snapshot.put("status", status).put("error", error)
                    .put("url", url).put("title", title).put("artist", artist)
                    .put("album", album)
                    .put("coverUrl", coverUrl).put("songId", songId)
                    .put("roleId", roleId).put("roleName", roleName)
                    .put("position", currentPosition)
                    .put("duration", currentDuration);
        } catch (Exception ignored) {
        }
        // The snapshot in shiyu_v2 under music_playback_state keeps the last known state readable
        // without receiving the broadcast.
        getSharedPreferences("shiyu_v2", MODE_PRIVATE)
                .edit().putString("music_playback_state", snapshot.toString()).apply();
        // setPackage limits the broadcast to this app.
        sendBroadcast(new Intent(ACTION_STATE)
                .setPackage(getPackageName())
                .putExtra(EXTRA_STATUS, status).putExtra(EXTRA_ERROR, error)
                .putExtra(EXTRA_COMPLETED, completed)
                .putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_ARTIST, artist).putExtra(EXTRA_ALBUM, album)
                .putExtra(EXTRA_COVER_URL, coverUrl)
                .putExtra(EXTRA_SONG_ID, songId).putExtra(EXTRA_ROLE_ID, roleId).putExtra(EXTRA_ROLE_NAME, roleName)
                .putExtra(EXTRA_POSITION, currentPosition).putExtra(EXTRA_DURATION, currentDuration));
        // Idle skips the notify, so stop and completion do not re-post a notification they are
        // about to remove.
        if (!STATUS_IDLE.equals(status)) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) manager.notify(NOTICE, notification());
        }
        // Removing before reposting keeps at most one pending tick.
        progressHandler.removeCallbacks(progressTicker);
        if (STATUS_PLAYING.equals(status) && player != null && player.isPlaying()) {
            progressHandler.postDelayed(progressTicker, 500L);
        }
    }

    private Notification notification() {
        // Tapping the notification opens ComposeActivity with open_music set. The toggle and stop
        // actions route back into onStartCommand.
        PendingIntent launch = PendingIntent.getActivity(this, 21,
                new Intent(this, ComposeActivity.class).putExtra("open_music", true)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent toggle = PendingIntent.getService(this, 22,
                new Intent(this, NeteaseMusicService.class).setAction(ACTION_TOGGLE),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent stop = PendingIntent.getService(this, 23,
                new Intent(this, NeteaseMusicService.class).setAction(ACTION_STOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        boolean playing = STATUS_PLAYING.equals(status);
        // For example, roleName "A" and artist "B" give "和 A 一起听 · B"; without a roleName only the
        // artist is shown.
        String content = roleName.isEmpty() ? artist : "和 " + roleName + " 一起听 · " + artist;
        return new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title.isEmpty() ? "时遇音乐" : title)
                .setContentText(content)
                .setContentIntent(launch)
                .setOngoing(playing || STATUS_LOADING.equals(status))
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play, playing ? "暂停" : "继续", toggle)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "结束", stop)
                .build();
    }

    private void createChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            // Low importance keeps updates silent; channels exist only on API 26 and later.
            NotificationChannel channel = new NotificationChannel(CHANNEL, "音乐播放", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("时遇后台音乐播放控制");
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) manager.createNotificationChannel(channel);
        }
    }

    private static String clean(String value, String fallback) {
        // For example, "  Song " becomes "Song", while null or "   " returns the fallback.
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    private static String message(Exception exception) {
        // Falls back to the simple class name, such as "IOException", when the exception has no
        // message.
        return exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage();
    }

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override public void onDestroy() {
        // Frees the player and audio focus.
        releasePlayer();
        super.onDestroy();
    }
}
