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

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/** Long-polls the Weixin iLink bot accounts and answers their users as the bound role. */
public final class WeixinLinkService extends Service {
  private static final String CHANNEL_ID = "weixin_link";
  private static final int NOTIFICATION_ID = 7054;
  private static final int USER_MESSAGE = 1;
  private static final int TEXT_ITEM = 1;

  private final Map<String, Poller> pollers = new HashMap<>();
  private final ExecutorService workers = Executors.newCachedThreadPool();
  private SharedPreferences prefs;
  private volatile boolean destroyed;
  private boolean foregroundReady;

  static void sync(Context context) {
    Context appContext = app(context);
    Intent intent = new Intent(appContext, WeixinLinkService.class);
    if (MainActivity.isDataRescueRequired(appContext)) { appContext.stopService(intent); return; }
    boolean anyEnabled = false;
    for (WeixinLinkClient.Account account : WeixinLinkClient.accounts(appContext)) anyEnabled |= account.enabled;
    try {
      if (anyEnabled) {
        if (Build.VERSION.SDK_INT >= 26) appContext.startForegroundService(intent);
        else appContext.startService(intent);
      } else {
        appContext.stopService(intent);
      }
    } catch (RuntimeException e) {
      recordServiceError(appContext, e);
    }
  }

  @Override public void onCreate() {
    super.onCreate();
    prefs = getSharedPreferences("shiyu_v2", MODE_PRIVATE);
    if (MainActivity.isDataRescueRequired(this)) { stopSelf(); return; }
    CrashProtection.markFeatureActive(this, CrashProtection.FEATURE_WEIXIN);
    try {
      startForeground(NOTIFICATION_ID, notification("正在启动微信角色连接"));
      foregroundReady = true;
      refreshPollers();
    } catch (RuntimeException e) {
      recordServiceError(this, e);
      stopSelf();
    }
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (MainActivity.isDataRescueRequired(this) || !foregroundReady || destroyed) { stopSelf(startId); return START_NOT_STICKY; }
    try {
      return refreshPollers() ? START_STICKY : START_NOT_STICKY;
    } catch (RuntimeException e) {
      recordServiceError(this, e);
      stopSelf(startId);
      return START_NOT_STICKY;
    }
  }

  @Override public IBinder onBind(Intent intent) { return null; }

  private synchronized boolean refreshPollers() {
    if (destroyed) return false;
    List<WeixinLinkClient.Account> enabled = new ArrayList<>();
    for (WeixinLinkClient.Account account : WeixinLinkClient.accounts(this)) if (account.enabled) enabled.add(account);
    Set<String> keep = new HashSet<>();
    for (WeixinLinkClient.Account account : enabled) {
      keep.add(account.id);
      Poller current = pollers.get(account.id);
      if (current != null && signature(account).equals(current.signature)) continue;
      if (current != null) current.stopped = true;
      Poller restarted = new Poller(account);
      pollers.put(account.id, restarted);
      workers.execute(restarted);
    }
    List<String> removed = new ArrayList<>();
    for (String id : pollers.keySet()) if (!keep.contains(id)) removed.add(id);
    for (String id : removed) pollers.remove(id).stopped = true;
    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (manager != null) manager.notify(NOTIFICATION_ID, notification(enabled.size() + " 个微信角色正在运行"));
    if (enabled.isEmpty()) { stopSelf(); return false; }
    return true;
  }

  private static String signature(WeixinLinkClient.Account account) {
    return account.id + "|" + account.cardId + "|" + account.baseUrl + "|" + account.chatId;
  }

  private final class Poller implements Runnable {
    final WeixinLinkClient.Account account;
    final String signature;
    volatile boolean stopped;

    Poller(WeixinLinkClient.Account account) { this.account = account; signature = signature(account); }

    @Override public void run() {
      int failures = 0;
      while (!stopped && !destroyed) {
        try {
          JSONObject response = WeixinLinkClient.getUpdates(WeixinLinkService.this, account);
          if (stopped || destroyed) return;
          CrashProtection.markFeatureActive(WeixinLinkService.this, CrashProtection.FEATURE_WEIXIN);
          int ret = response.optInt("ret", 0);
          int errcode = response.optInt("errcode", 0);
          if (ret != 0 || errcode != 0) {
            throw new IOException(response.optString("errmsg", "微信拉取消息失败（" + (ret != 0 ? ret : errcode) + "）"));
          }
          WeixinLinkClient.saveSync(WeixinLinkService.this, account.id, response.optString("get_updates_buf"));
          JSONArray messages = response.optJSONArray("msgs");
          for (int i = 0; messages != null && i < messages.length() && !stopped && !destroyed; i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null) continue;
            try {
              answer(message);
            } catch (Exception e) {
              if (e instanceof InterruptedException) return;
              recordServiceError(WeixinLinkService.this, e);
            }
          }
          failures = 0;
        } catch (SocketTimeoutException e) {
          // A long poll that ended without news: ask again.
        } catch (Exception e) {
          if (stopped || destroyed) return;
          recordServiceError(WeixinLinkService.this, e);
          // Exponential backoff, capped at one minute.
          long delay = Math.min(60000L, 1000L << Math.min(6, failures++));
          try { Thread.sleep(delay); } catch (InterruptedException interrupted) { return; }
        }
      }
    }

    private void answer(JSONObject message) throws Exception {
      if (message.optInt("message_type", USER_MESSAGE) != USER_MESSAGE) return;
      String fromUserId = message.optString("from_user_id").trim();
      if (fromUserId.isEmpty()) return;
      StringBuilder text = new StringBuilder();
      JSONArray items = message.optJSONArray("item_list");
      for (int i = 0; items != null && i < items.length(); i++) {
        JSONObject item = items.optJSONObject(i);
        if (item == null || item.optInt("type") != TEXT_ITEM) continue;
        JSONObject textItem = item.optJSONObject("text_item");
        if (textItem != null) text.append(textItem.optString("text"));
      }
      String userText = text.toString().trim();
      if (userText.isEmpty()) return;
      WeixinLinkClient.Account current = WeixinLinkClient.account(WeixinLinkService.this, account.id);
      if (current == null || !current.enabled || !signature(current).equals(signature)) return;
      DesktopPetReplyEngine.Result reply = null;
      Exception buildFailure = null;
      // Retry while another reply is still being generated.
      for (int attempt = 0; attempt < 4 && reply == null; attempt++) {
        try {
          reply = DesktopPetReplyEngine.reply(WeixinLinkService.this, current.cardId, userText,
              "weixin_link", fromUserId, "微信", current.chatId);
        } catch (Exception e) {
          buildFailure = e;
          if (attempt >= 3 || !compact(buildFailure).contains("其他回复正在生成")) break;
          Thread.sleep((attempt + 1) * 1500L);
        }
      }
      if (reply == null) throw buildFailure == null ? new IOException("角色回复失败") : buildFailure;
      if (reply.text.trim().isEmpty()) return;
      WeixinLinkClient.sendText(WeixinLinkService.this, current, fromUserId,
          message.optString("context_token"), reply.text);
    }
  }

  private Notification notification(String text) {
    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= 26 && manager != null) {
      NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "微信角色连接", NotificationManager.IMPORTANCE_LOW);
      channel.setShowBadge(false);
      manager.createNotificationChannel(channel);
    }
    Intent open = new Intent(this, ComposeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
        Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pending = PendingIntent.getActivity(this, NOTIFICATION_ID, open,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    Notification.Builder builder = Build.VERSION.SDK_INT >= 26
        ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
    return builder.setSmallIcon(android.R.drawable.ic_dialog_email).setContentTitle("时遇 微信连接")
        .setContentText(text).setContentIntent(pending).setOnlyAlertOnce(true).setOngoing(true).build();
  }

  private static void recordServiceError(Context context, Throwable error) {
    if (error instanceof InterruptedException || MainActivity.isDataRescueRequired(context)) return;
    String summary = compact(error);
    DiagnosticLog.record(context, "weixin_link", "error", summary);
    try {
      app(context).getSharedPreferences("shiyu_v2", MODE_PRIVATE).edit()
          .putString("weixin_link_status_text", "微信连接异常：" + summary).apply();
    } catch (RuntimeException ignored) {}
  }

  private static String compact(Throwable error) {
    if (error == null) return "微信后台服务异常";
    String message = error.getMessage();
    String text = error.getClass().getSimpleName() +
        (message == null || message.trim().isEmpty() ? "" : ": " + message.trim());
    text = text.replace('\r', ' ').replace('\n', ' ').trim();
    return text.length() > 600 ? text.substring(0, 600) : text;
  }

  private static Context app(Context context) {
    Context application = context.getApplicationContext();
    return application == null ? context : application;
  }

  @Override public synchronized void onDestroy() {
    destroyed = true;
    foregroundReady = false;
    for (Poller poller : pollers.values()) poller.stopped = true;
    pollers.clear();
    try { workers.shutdownNow(); } catch (RuntimeException ignored) {}
    CrashProtection.clearFeatureActive(this, CrashProtection.FEATURE_WEIXIN);
    super.onDestroy();
  }
}
