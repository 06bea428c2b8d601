/*
 * Records app crashes and switches off the feature blamed for each one, keeping all state in the
 * "shiyu_v2" shared preferences file. install runs once per process. It first reads the system's
 * record of the previous process exit to catch crashes the in-process handler missed, then acts on
 * any recovery left pending. Finally it chains a default uncaught-exception handler. Each captured
 * crash goes through record, which disables the blamed feature's settings, prepends an entry to a
 * JSON history capped at 20, and leaves a one-shot notice. Other code calls markFeatureActive and
 * clearFeatureActive so later system-reported exits can be blamed on a background feature.
 */
package com.lorsalix.shiyu;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CrashProtection {
  public static final String PREF_ENABLED = "experimental_crash_protection_enabled";
  public static final String FEATURE_WEIXIN = "weixin_link";
  public static final String FEATURE_QQBOT = "qqbot";
  public static final String FEATURE_DESKTOP_PET = "desktop_pet";
  public static final String FEATURE_MOMENT_AUTO = "moment_auto";
  public static final String FEATURE_ACTIVE_REPLIES = "active_replies";
  public static final String FEATURE_NOTIFICATION_KEEP_ALIVE = "notification_keep_alive";
  public static final String FEATURE_SCREEN_CONTEXT = "screen_context";

  private static final String FEATURE_UNKNOWN = "unknown";
  private static final String KEY_HISTORY = "crash_protection_history";
  private static final String KEY_NOTICE = "crash_protection_notice";
  private static final String KEY_ACTIVE_FEATURE = "crash_protection_active_feature";
  private static final String KEY_ACTIVE_AT = "crash_protection_active_at";
  private static final String KEY_LAST_EXIT_CHECKED = "crash_protection_last_exit_checked";
  private static final String KEY_LAST_CAPTURE_AT = "crash_protection_last_capture_at";
  private static final String KEY_RECOVERY_PENDING = "crash_protection_recovery_pending";
  private static final int MAX_HISTORY = 20;
  /**
   * A system-reported exit is blamed on the marked feature only when its timestamp is within this
   * many milliseconds of the mark.
   */
  private static final long EXIT_MATCH_WINDOW_MS = 60_000L;
  /**
   * Guards install so the handler is chained only once, even if install is called again.
   */
  private static final AtomicBoolean INSTALLED = new AtomicBoolean(false);
  /**
   * Lets only the first uncaught error in the process be captured, so a crash on a second thread
   * or inside capture itself is not recorded again.
   */
  private static final AtomicBoolean HANDLING = new AtomicBoolean(false);
  /**
   * In-memory copy of the last mark, used only to throttle preference writes in markFeatureActive.
   */
  private static volatile String lastMarkedFeature = "";
  private static volatile long lastMarkedAt;

  private CrashProtection() {}

  /**
   * The order matters: inspectPreviousExit may call record, which commits a pending recovery, and
   * enforcePendingRecovery then acts on it in the same launch.
   */
  public static void install(Context context) {
    Context app = app(context);
    if (!INSTALLED.compareAndSet(false, true)) return;
    inspectPreviousExit(app);
    enforcePendingRecovery(app);
    // The earlier handler is kept so the platform's normal crash handling still runs after this
    // one has recorded the error.
    Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
      if (HANDLING.compareAndSet(false, true)) {
        try {
          // Any failure while capturing is swallowed so the original error still reaches the
          // earlier handler or the process kill below.
          if (isEnabled(app)) capture(app, thread, error);
        } catch (Throwable ignored) {
        }
      }
      if (previous != null) previous.uncaughtException(thread, error);
      else {
        // Without an earlier handler the process ends itself with exit status 10, since returning
        // would leave the crashed thread's process running.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
      }
    });
  }

  public static boolean isEnabled(Context context) {
    // Protection is on unless the user has stored false.
    return prefs(context).getBoolean(PREF_ENABLED, true);
  }

  public static void setEnabled(Context context, boolean enabled) {
    prefs(context).edit().putBoolean(PREF_ENABLED, enabled).apply();
  }

  public static void markFeatureActive(Context context, String feature) {
    if (!isEnabled(context) || feature == null || feature.isEmpty()) return;
    long now = System.currentTimeMillis();
    // Re-marking the same feature within 10 s skips the write. For example, a mark at t=0 means a
    // call at t=9,999 returns early, while a call at t=10,000 writes again.
    if (feature.equals(lastMarkedFeature) && now - lastMarkedAt < 10_000L) return;
    lastMarkedFeature = feature;
    lastMarkedAt = now;
    prefs(context).edit().putString(KEY_ACTIVE_FEATURE, feature).putLong(KEY_ACTIVE_AT, now).apply();
  }

  public static void clearFeatureActive(Context context, String feature) {
    SharedPreferences prefs = prefs(context);
    // Clears only if this feature holds the current mark, so finishing one feature doesn't erase
    // another's more recent mark.
    if (!feature.equals(prefs.getString(KEY_ACTIVE_FEATURE, ""))) return;
    lastMarkedFeature = "";
    lastMarkedAt = 0;
    prefs.edit().remove(KEY_ACTIVE_FEATURE).remove(KEY_ACTIVE_AT).apply();
  }

  /**
   * Entries come back newest first because record prepends. Unreadable JSON gives an empty list,
   * and entries that are not objects are skipped.
   */
  public static ArrayList<Record> records(Context context) {
    ArrayList<Record> result = new ArrayList<>();
    try {
      JSONArray array = new JSONArray(prefs(context).getString(KEY_HISTORY, "[]"));
      for (int i = 0; i < array.length(); i++) {
        JSONObject item = array.optJSONObject(i);
        if (item != null) result.add(new Record(item));
      }
    } catch (Exception ignored) {
    }
    return result;
  }

  public static void clearRecords(Context context) {
    prefs(context).edit().remove(KEY_HISTORY).remove(KEY_NOTICE).apply();
  }

  /**
   * Returns the notice once and then removes it. An empty string means there is nothing to show.
   */
  public static String consumeNotice(Context context) {
    SharedPreferences prefs = prefs(context);
    String value = prefs.getString(KEY_NOTICE, "");
    if (!value.isEmpty()) prefs.edit().remove(KEY_NOTICE).apply();
    return value;
  }

  private static void capture(Context context, Thread thread, Throwable error) {
    String feature = detectFeature(error);
    String reason = describe(error);
    String location = appLocation(error);
    record(
        context,
        System.currentTimeMillis(),
        feature,
        reason,
        thread == null ? FEATURE_UNKNOWN : clean(thread.getName(), 80),
        location,
        "java");
  }

  /**
   * ApplicationExitInfo exists only from API 30. Only the single most recent exit is asked for.
   */
  private static void inspectPreviousExit(Context context) {
    if (Build.VERSION.SDK_INT < 30) return;
    SharedPreferences prefs = prefs(context);
    try {
      ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      List<ApplicationExitInfo> exits =
          manager == null ? Collections.emptyList()
              : manager.getHistoricalProcessExitReasons(context.getPackageName(), 0, 1);
      if (exits.isEmpty()) return;
      ApplicationExitInfo exit = exits.get(0);
      long timestamp = exit.getTimestamp();
      // The timestamp watermark means each exit is examined once. It is stored with commit even
      // when protection is off or the exit was not a crash, so those exits are never revisited.
      if (timestamp <= prefs.getLong(KEY_LAST_EXIT_CHECKED, 0L)) return;
      prefs.edit().putLong(KEY_LAST_EXIT_CHECKED, timestamp).commit();
      if (!isEnabled(context)) return;
      int reason = exit.getReason();
      if (reason != ApplicationExitInfo.REASON_CRASH
          && reason != ApplicationExitInfo.REASON_CRASH_NATIVE) return;
      // A Java crash already captured by the handler also shows up here. Skipping exits within 15
      // s of the last capture keeps it from being recorded twice.
      if (Math.abs(timestamp - prefs.getLong(KEY_LAST_CAPTURE_AT, 0L)) <= 15_000L) return;
      int importance = exit.getImportance();
      boolean foreground = importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
          || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
      long markedAt = prefs.getLong(KEY_ACTIVE_AT, 0L);
      // Only background exits close to the last marked feature are attributed to it.
      String matched =
          !foreground && Math.abs(timestamp - markedAt) <= EXIT_MATCH_WINDOW_MS
              ? prefs.getString(KEY_ACTIVE_FEATURE, FEATURE_UNKNOWN) : FEATURE_UNKNOWN;
      // An exit at t=100,000 in the background with a mark at t=50,000 differs by 50,000 ms, which
      // is within 60,000, so the stored feature is used. A foreground exit is always recorded as
      // unknown.
      record(
          context,
          timestamp,
          matched,
          reason == ApplicationExitInfo.REASON_CRASH_NATIVE
              ? "原生组件崩溃" : "系统记录的应用崩溃",
          "system",
          "",
          "system_exit");
    } catch (RuntimeException ignored) {
    }
  }

  /**
   * The feature is disabled before the history is written, so the stored action text can say
   * whether containment succeeded.
   */
  private static void record(
      Context context,
      long timestamp,
      String feature,
      String reason,
      String thread,
      String location,
      String source) {
    SharedPreferences prefs = prefs(context);
    String normalizedFeature = feature == null || feature.isEmpty() ? FEATURE_UNKNOWN : feature;
    String action = actionFor(normalizedFeature);
    // This is false for the unknown feature or when the settings commit fails. The entry then
    // records that settings were kept.
    boolean contained = disableFeature(prefs, normalizedFeature);
    try {
      JSONObject item =
          new JSONObject()
              .put("timestamp", timestamp)
              .put("feature", normalizedFeature)
              .put("featureName", featureName(normalizedFeature))
              .put("reason", clean(reason, 500))
              .put("action", contained ? action : "未能确定具体功能，已保留当前设置并记录异常")
              .put("thread", clean(thread, 80))
              .put("location", clean(location, 240))
              .put("source", source);
      JSONArray old;
      try {
        old = new JSONArray(prefs.getString(KEY_HISTORY, "[]"));
      } catch (Exception ignored) {
        old = new JSONArray();
      }
      // The new item goes first, then at most 19 old entries. With 20 old entries, indexes 0 to 18
      // are copied and the oldest one is dropped.
      JSONArray next = new JSONArray().put(item);
      for (int i = 0; i < Math.min(old.length(), MAX_HISTORY - 1); i++) {
        JSONObject existing = old.optJSONObject(i);
        if (existing != null) next.put(existing);
      }
      // The diagnostic line uses the raw reason, while the history stores the cleaned version
      // capped at 500 characters.
      DiagnosticLog.record(
          context,
          "crash_protection",
          "error",
          normalizedFeature + ": " + reason + (location.isEmpty() ? "" : " @ " + location));
      // commit writes synchronously, so the history reaches disk before the handler passes the
      // error on and the process is killed.
      var editor = prefs.edit()
          .putString(KEY_HISTORY, next.toString())
          .putLong(KEY_LAST_CAPTURE_AT, timestamp)
          .putString(KEY_NOTICE, contained
              ? "闪退保护已暂停“" + featureName(normalizedFeature) + "”，详情可在实验性功能中查看"
              : "已记录一次闪退，详情可在实验性功能中查看");
      // The pending marker makes the next install stop the feature's running services.
      if (contained) editor.putString(KEY_RECOVERY_PENDING, normalizedFeature);
      editor.commit();
    } catch (Exception ignored) {
    }
  }

  /**
   * Returns true only for a known feature whose preference changes were committed. Accounts and
   * other configuration are kept, and only on/off state is changed.
   */
  private static boolean disableFeature(SharedPreferences prefs, String feature) {
    var editor = prefs.edit();
    boolean disabled = true;
    try {
      switch (feature) {
        case FEATURE_WEIXIN -> {
          // Every account object is flagged as not enabled while its other fields stay as they
          // are. Unparseable JSON throws and makes the method return false.
          JSONArray accounts = new JSONArray(prefs.getString("weixin_link_accounts", "[]"));
          for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account != null) account.put("enabled", false);
          }
          editor.putString("weixin_link_accounts", accounts.toString())
              .putString("weixin_link_status_text", "闪退保护已暂停微信连接");
        }
        case FEATURE_QQBOT -> {
          JSONArray accounts = new JSONArray(prefs.getString("qqbot_accounts", "[]"));
          for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account != null) account.put("enabled", false);
          }
          editor.putString("qqbot_accounts", accounts.toString())
              .putString("qqbot_service_error", "闪退保护已暂停 QQ Bot 连接");
        }
        case FEATURE_DESKTOP_PET ->
            editor.putBoolean("experimental_desktop_pet_enabled", false)
                .putString("desktop_pet_last_error", "闪退保护已暂停桌宠模式");
        case FEATURE_SCREEN_CONTEXT ->
            editor.putBoolean("experimental_screen_context_enabled", false);
        case FEATURE_MOMENT_AUTO -> {
          Set<String> autoRoles = new HashSet<>(
              prefs.getStringSet("moments_auto_roles", Collections.emptySet()));
          Set<String> commentRoles = new HashSet<>(
              prefs.getStringSet("moments_comment_roles", Collections.emptySet()));
          // Backups are written only when the sets are non-empty, so a repeat crash after the sets
          // were cleared doesn't overwrite an earlier backup with nothing.
          if (!autoRoles.isEmpty()) {
            editor.putStringSet("crash_protection_moment_auto_roles_backup", autoRoles);
          }
          if (!commentRoles.isEmpty()) {
            editor.putStringSet("crash_protection_moment_comment_roles_backup", commentRoles);
          }
          editor.putStringSet("moments_auto_roles", Collections.emptySet())
              .putStringSet("moments_comment_roles", Collections.emptySet());
        }
        case FEATURE_NOTIFICATION_KEEP_ALIVE ->
            editor.putBoolean("notification_keep_alive", false);
        case FEATURE_ACTIVE_REPLIES -> editor.putBoolean("active_replies", false);
        // An unknown feature leaves the editor uncommitted and reports nothing contained.
        default -> disabled = false;
      }
      return disabled && editor.commit();
    } catch (Exception ignored) {
      return false;
    }
  }

  /**
   * Settings alone don't stop work that is already running, so on the next start this stops the
   * services of the feature disabled by the last contained crash and calls the workers' sync
   * methods.
   */
  private static void enforcePendingRecovery(Context context) {
    SharedPreferences prefs = prefs(context);
    String feature = prefs.getString(KEY_RECOVERY_PENDING, "");
    if (feature.isEmpty()) return;
    try {
      switch (feature) {
        case FEATURE_WEIXIN -> context.stopService(new Intent(context, WeixinLinkService.class));
        case FEATURE_QQBOT -> context.stopService(new Intent(context, QqBotService.class));
        case FEATURE_DESKTOP_PET -> context.stopService(new Intent(context, DesktopPetService.class));
        case FEATURE_MOMENT_AUTO -> MomentAutoPostWorker.sync(context);
        case FEATURE_ACTIVE_REPLIES -> {
          context.stopService(new Intent(context, YandereMessageService.class));
          ActiveReplyWorker.sync(context);
        }
        case FEATURE_NOTIFICATION_KEEP_ALIVE ->
            context.stopService(new Intent(context, NotificationKeepAliveService.class));
        default -> {
        }
      }
    } catch (RuntimeException ignored) {
      // On failure the marker is kept so the next launch tries again.
      return;
    }
    prefs.edit().remove(KEY_RECOVERY_PENDING).apply();
  }

  private static String detectFeature(Throwable throwable) {
    // The throwable and then each cause are scanned from their top frame down. The first frame
    // whose class name contains any listed substring decides the feature, and the checks within a
    // frame apply in the order written.
    for (Throwable item = throwable; item != null; item = item.getCause()) {
      for (StackTraceElement frame : item.getStackTrace()) {
        String name = frame.getClassName();
        if (name.contains("ScreenContextAccessibilityService")) return FEATURE_SCREEN_CONTEXT;
        if (name.contains("WeixinLink")) return FEATURE_WEIXIN;
        if (name.contains("QqBot")) return FEATURE_QQBOT;
        if (name.contains("DesktopPet") || name.contains("LegacyGifView")
            || name.contains("Live2DCoreDownloadService")) return FEATURE_DESKTOP_PET;
        if (name.contains("MomentAutoPostWorker")) return FEATURE_MOMENT_AUTO;
        if (name.contains("ActiveReplyWorker") || name.contains("YandereMessageService")) {
          return FEATURE_ACTIVE_REPLIES;
        }
        if (name.contains("NotificationKeepAliveService")) return FEATURE_NOTIFICATION_KEEP_ALIVE;
      }
    }
    return FEATURE_UNKNOWN;
  }

  /**
   * A blank message falls back to the direct cause's message. For example, an
   * IllegalStateException with an empty message whose cause says "boom" yields
   * "IllegalStateException: boom".
   */
  private static String describe(Throwable throwable) {
    if (throwable == null) return "未知异常";
    String message = throwable.getMessage();
    if ((message == null || message.trim().isEmpty()) && throwable.getCause() != null) {
      message = throwable.getCause().getMessage();
    }
    return throwable.getClass().getSimpleName()
        + (message == null || message.trim().isEmpty() ? "" : ": " + message.trim());
  }

  private static String appLocation(Throwable throwable) {
    for (Throwable item = throwable; item != null; item = item.getCause()) {
      for (StackTraceElement frame : item.getStackTrace()) {
        if (frame.getClassName().startsWith("com.lorsalix.shiyu.")) {
          return frame.getClassName().substring("com.lorsalix.shiyu.".length())
              + "." + frame.getMethodName() + ":" + frame.getLineNumber();
        }
      }
    }
    return "";
  }

  private static String featureName(String feature) {
    return switch (feature) {
      case FEATURE_WEIXIN -> "微信角色连接";
      case FEATURE_QQBOT -> "QQ Bot 连接";
      case FEATURE_DESKTOP_PET -> "桌宠模式";
      case FEATURE_MOMENT_AUTO -> "朋友圈自动互动";
      case FEATURE_ACTIVE_REPLIES -> "主动消息与病娇模式";
      case FEATURE_NOTIFICATION_KEEP_ALIVE -> "通知保活";
      case FEATURE_SCREEN_CONTEXT -> "桌宠屏幕分析";
      default -> "未识别功能";
    };
  }

  private static String actionFor(String feature) {
    return switch (feature) {
      case FEATURE_WEIXIN -> "已暂停全部微信 Bot，账号与绑定信息仍保留";
      case FEATURE_QQBOT -> "已暂停全部 QQ Bot，配置与密钥仍保留";
      case FEATURE_DESKTOP_PET -> "已关闭桌宠模式";
      case FEATURE_MOMENT_AUTO -> "已停止朋友圈自动发布与自动互动";
      case FEATURE_ACTIVE_REPLIES -> "已关闭主动消息总开关并停止后台任务";
      case FEATURE_NOTIFICATION_KEEP_ALIVE -> "已关闭通知保活服务";
      case FEATURE_SCREEN_CONTEXT -> "已关闭桌宠屏幕分析";
      default -> "已记录异常";
    };
  }

  /**
   * Line breaks become spaces before trimming, so each stored field stays on one line. Null gives
   * "", and longer text is cut to the limit, for example the first 80 characters of a thread name.
   */
  private static String clean(String value, int limit) {
    if (value == null) return "";
    String text = value.replace('\r', ' ').replace('\n', ' ').trim();
    return text.length() > limit ? text.substring(0, limit) : text;
  }

  private static Context app(Context context) {
    Context value = context.getApplicationContext();
    // Falls back to the given context when no application context is available.
    return value == null ? context : value;
  }

  private static SharedPreferences prefs(Context context) {
    // This is the same file whose feature keys disableFeature edits, so containment changes the
    // settings those features read.
    return app(context).getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE);
  }

  /**
   * Read-only view of one history entry. Any missing key falls back to a default, and featureName
   * is recomputed from the id when it is absent.
   */
  public static final class Record {
    public final long timestamp;
    public final String featureId;
    public final String featureName;
    public final String reason;
    public final String action;
    public final String thread;
    public final String location;
    public final String source;

    private Record(JSONObject item) {
      timestamp = item.optLong("timestamp");
      featureId = item.optString("feature", FEATURE_UNKNOWN);
      featureName = item.optString("featureName", CrashProtection.featureName(featureId));
      reason = item.optString("reason", "未知异常");
      action = item.optString("action", "已记录");
      thread = item.optString("thread", FEATURE_UNKNOWN);
      location = item.optString("location", "");
      source = item.optString("source", "java");
    }
  }
}
