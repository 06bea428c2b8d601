/*
 * Keeps one gateway WebSocket per enabled QQ bot account alive inside a foreground service, and
 * answers incoming direct and group messages with character replies. sync starts or stops the
 * service from the enabled account count, and onCreate and onStartCommand call refreshSessions,
 * which keeps, rebuilds or stops a BotSession per account. Each session fetches an access token
 * and a gateway URL over HTTP, opens the socket, sends heartbeats and reconnects with backoff. A
 * per-session generation counter makes callbacks from replaced sockets and tasks do nothing.
 * Message events run on the shared worker pool, which deduplicates them, builds a reply through
 * DesktopPetReplyEngine, posts it through the REST API and writes status text to the shiyu_v2
 * preferences.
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
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QqBotService extends Service {
  /**
   * Default token endpoint; fetchToken uses the qqbot_token_url preference instead when that is
   * set.
   */
  private static final String TOKEN_URL = "https://bots.qq.com/app/getAppAccessToken";
  /**
   * Default REST base; fetchGateway and sendReply read qqbot_api_base first and fall back to this.
   */
  private static final String API_BASE = "https://api.sgroup.qq.com";
  private static final String CHANNEL_ID = "qqbot_link";
  /**
   * Also used as the PendingIntent request code in notification().
   */
  private static final int NOTIFICATION_ID = 7055;
  private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
  private static final Pattern IPV4 = Pattern.compile(
      "(?<![0-9])(?:25[0-5]|2[0-4][0-9]|1?[0-9]?[0-9])(?:\\.(?:25[0-5]|2[0-4][0-9]|1?[0-9]?[0-9])){3}(?![0-9])");

  /**
   * Keyed by account id and guarded by the service monitor: refreshSessions and onDestroy are
   * synchronized, and sendReply locks the service to read it.
   */
  private final Map<String, BotSession> sessions = new HashMap<>();
  /**
   * The scheduler runs delayed connect calls and heartbeats, while workers run the blocking HTTP
   * connect attempts and message processing. After onDestroy shuts both down, submissions throw
   * RejectedExecutionException, which each caller handles.
   */
  private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(4);
  private final ExecutorService workers = Executors.newFixedThreadPool(4);
  /**
   * Holds in-flight "accountId:messageId" keys so a message redelivered while its first copy is
   * still being processed is dropped.
   */
  private final Set<String> processing = Collections.newSetFromMap(new ConcurrentHashMap<>());
  private SharedPreferences prefs;
  private OkHttpClient http;
  /**
   * Read from socket, scheduler and worker threads; once true, setStatus and every isCurrent check
   * fail.
   */
  private volatile boolean destroyed;
  /**
   * Set only after startForeground succeeds; until then onStartCommand stops instead of opening
   * sessions.
   */
  private boolean foregroundReady;

  /**
   * Aligns the running service with saved settings. Failures to start or stop that surface as
   * RuntimeException are recorded, not thrown to the caller.
   */
  static void sync(Context context) {
    Context appContext = app(context);
    Intent intent = new Intent(appContext, QqBotService.class);
    if (MainActivity.isDataRescueRequired(appContext)) { appContext.stopService(intent); return; }
    int enabledCount = QqBotClient.enabledCount(appContext);
    try {
      if (enabledCount > 0) {
        // On API 26+ a service started this way must call startForeground soon after, which
        // onCreate does.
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
    // Loaded first because setStatus and recordServiceError read it even when the later steps
    // fail.
    prefs = getSharedPreferences("shiyu_v2", MODE_PRIVATE);
    if (MainActivity.isDataRescueRequired(this)) { stopSelf(); return; }
    // pingInterval 0 turns off OkHttp's own WebSocket pings; liveness comes from the gateway
    // heartbeat that startHeartbeat sends.
    http = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(35, TimeUnit.SECONDS).writeTimeout(35, TimeUnit.SECONDS)
        .pingInterval(0, TimeUnit.SECONDS).build();
    // The heartbeat task sets the same flag again on every beat, and onDestroy clears it.
    CrashProtection.markFeatureActive(this, "qqbot");
    try {
      // Entering the foreground must come before refreshSessions starts any connection.
      startForeground(NOTIFICATION_ID, notification("正在启动 QQ Bot 连接"));
      foregroundReady = true;
      prefs.edit().remove("qqbot_service_error").apply();
      refreshSessions();
    } catch (RuntimeException e) {
      recordServiceError(this, e);
      stopSelf();
    }
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // A start request that arrives before onCreate finished its foreground step, or after
    // teardown, only stops this start id.
    if (MainActivity.isDataRescueRequired(this) || !foregroundReady || destroyed) { stopSelf(startId); return START_NOT_STICKY; }
    try {
      // Sticky only while at least one account is enabled, so the system does not restart an idle
      // service.
      return refreshSessions() ? START_STICKY : START_NOT_STICKY;
    } catch (RuntimeException e) {
      recordServiceError(this, e);
      stopSelf(startId);
      return START_NOT_STICKY;
    }
  }

  @Override public IBinder onBind(Intent intent) { return null; }

  /**
   * Reconciles sessions with saved accounts by signature. Example: A enabled with an unchanged
   * signature, B enabled with a changed one, and C now disabled. A's session keeps running, B's is
   * stopped and replaced, and C's is stopped and marked paused. The notification then reads "2 …".
   */
  private synchronized boolean refreshSessions() {
    if (destroyed) return false;
    List<QqBotClient.Account> enabled = new ArrayList<>();
    for (QqBotClient.Account account : QqBotClient.accounts(this)) if (account.enabled) enabled.add(account);
    Set<String> keep = new HashSet<>();
    for (QqBotClient.Account account : enabled) {
      keep.add(account.id);
      BotSession current = sessions.get(account.id);
      // An equal signature means the running session still matches the saved account, so its
      // socket is left alone.
      if (current != null && account.signature().equals(current.signature)) continue;
      if (current != null) current.stop();
      BotSession restarted = new BotSession(account);
      sessions.put(account.id, restarted);
      restarted.start();
    }
    // Ids are collected first so the map is not changed while its key set is being iterated.
    List<String> removed = new ArrayList<>();
    for (String id : sessions.keySet()) if (!keep.contains(id)) removed.add(id);
    for (String id : removed) {
      BotSession old = sessions.remove(id);
      if (old != null) old.stop();
      setStatus(id, "已暂停", "");
    }
    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (manager != null) manager.notify(NOTIFICATION_ID, notification(enabled.size() + " 个 QQ Bot 正在运行"));
    // With nothing enabled the service stops itself, and onStartCommand turns the false result
    // into START_NOT_STICKY.
    if (enabled.isEmpty()) { stopSelf(); return false; }
    return true;
  }

  /**
   * Connection state for one account. Every connect, reconnect, block and stop increments
   * connectionGeneration, and each listener and scheduled task carries the generation it was
   * created under, so work from a replaced socket finds isCurrent false and does nothing.
   */
  private final class BotSession {
    final QqBotClient.Account account;
    final String signature;
    /**
     * Set while an attempt is queued or running on the workers, so a second connect call returns
     * early.
     */
    final AtomicBoolean connecting = new AtomicBoolean();
    final AtomicInteger connectionGeneration = new AtomicInteger();
    /**
     * Supplies msg_seq for replies; it increases across the whole session, not per message.
     */
    final AtomicInteger messageSequence = new AtomicInteger();
    volatile WebSocket socket;
    volatile boolean stopped;
    volatile boolean reconnectBlocked;
    volatile int reconnectAttempts;
    /**
     * Last "s" value from the gateway, echoed in heartbeats and resume requests; 0 means none seen
     * yet.
     */
    volatile long lastSequence;
    /**
     * Read by sendReply on worker threads; empty means not connected or blocked.
     */
    volatile String token = "";
    /**
     * Filled from READY; a non-empty sessionId makes the next opened socket resume instead of
     * identify.
     */
    volatile String sessionId = "";
    volatile String resumeUrl = "";
    /**
     * Both futures are only touched under this session's monitor.
     */
    ScheduledFuture<?> heartbeat;
    ScheduledFuture<?> reconnect;

    /**
     * The signature is captured once so refreshSessions can tell whether the saved account has
     * since changed.
     */
    BotSession(QqBotClient.Account account) { this.account = account; signature = account.signature(); }

    void start() { scheduleConnect(0); }

    /**
     * Cancels any pending connect first, so at most one is queued, and clamps negative delays to
     * 0. If the scheduler is already shut down and the session was not deliberately stopped, the
     * session is blocked so it stops retrying.
     */
    synchronized void scheduleConnect(long delay) {
      if (unavailable()) return;
      if (reconnect != null) reconnect.cancel(false);
      try {
        reconnect = scheduler.schedule(this::connect, Math.max(0, delay), TimeUnit.MILLISECONDS);
      } catch (RejectedExecutionException e) {
        if (stopped || destroyed) return;
        reconnectBlocked = true;
        setStatus(account.id, "连接已停止", "QQ Bot 后台连接任务已关闭，请关闭后重新开启此 Bot");
        recordServiceError(QqBotService.this, e);
      }
    }

    /**
     * Runs on the scheduler; it returns early while a socket exists or an attempt is in flight.
     * Bumping the generation here makes listeners from any earlier socket stale before the
     * blocking token and gateway calls are handed to the workers.
     */
    void connect() {
      final int generation;
      synchronized (this) {
        if (unavailable() || socket != null || !connecting.compareAndSet(false, true)) return;
        generation = connectionGeneration.incrementAndGet();
      }
      setStatus(account.id, reconnectAttempts == 0 ? "正在连接" : "正在重连", "");
      Runnable attempt = () -> {
        try {
          String secret = new SecureStore(QqBotService.this).getNamed(QqBotClient.secretKey(account.id));
          // Missing AppID, secret or card is a configuration problem, so it blocks retries instead
          // of backing off.
          if (account.appId.isEmpty() || secret.isEmpty() || account.cardId.isEmpty())
            throw new PermanentConnectionException("配置错误", "AppID、AppSecret 和角色不能为空");
          String newToken = fetchToken(account.appId, secret);
          String url = fetchGateway(newToken);
          synchronized (this) {
            if (!isCurrent(generation)) return;
            // A resume URL from an earlier READY takes precedence over the freshly fetched gateway
            // URL.
            if (!resumeUrl.isEmpty()) url = resumeUrl;
            token = newToken;
          }
          // newWebSocket returns at once; the handshake runs in the background and its events
          // reach a GatewayListener that holds this generation.
          WebSocket connected = http.newWebSocket(new Request.Builder().url(url).build(), new GatewayListener(generation));
          synchronized (this) {
            // If a stop or reconnect happened while the HTTP calls ran, the new socket is closed
            // instead of kept.
            if (isCurrent(generation)) socket = connected;
            else closeSocket(connected, 1000, "stale");
          }
        } catch (PermanentConnectionException e) {
          blockReconnect(generation, e);
        } catch (Exception e) {
          failAndReconnect(generation, e);
        } finally {
          // Cleared on every exit path, including stale returns, so a later connect is not locked
          // out.
          connecting.set(false);
        }
      };
      try {
        workers.execute(attempt);
      } catch (RejectedExecutionException e) {
        // The workers are shut down, so nothing will clear the flag; it is cleared here before
        // blocking.
        connecting.set(false);
        if (!isCurrent(generation)) return;
        blockReconnect(generation, new PermanentConnectionException("连接已停止",
            "QQ Bot 后台连接任务已关闭，请关闭后重新开启此 Bot"));
        recordServiceError(QqBotService.this, e);
      }
    }

    private boolean unavailable() { return stopped || reconnectBlocked || destroyed; }
    private boolean isCurrent(int generation) { return !unavailable() && connectionGeneration.get() == generation; }
    /**
     * A null socket counts as owned because socket events can arrive before connect stores the
     * socket it just created.
     */
    private synchronized boolean ownsSocket(int generation, WebSocket candidate) {
      return isCurrent(generation) && (socket == null || socket == candidate);
    }

    private void onSocketOpen(int generation, WebSocket candidate) {
      synchronized (this) {
        // Also stores the socket here, covering an open that happens before connect's assignment.
        if (!isCurrent(generation)) { closeSocket(candidate, 1000, "stale"); return; }
        socket = candidate;
      }
      setStatus(account.id, "正在鉴权", "");
    }

    /**
     * Handles one gateway packet. Only op 0, 10, 9 and 7 are acted on, and other ops are ignored
     * apart from the sequence update. Parse errors and failed sends only show a status while the
     * generation is current; they do not start a reconnect.
     */
    private void onSocketMessage(int generation, WebSocket candidate, String text) {
      if (!ownsSocket(generation, candidate)) return;
      try {
        JSONObject packet = new JSONObject(text);
        int op = packet.optInt("op", -1);
        // A missing or null "s" keeps the previous sequence.
        if (packet.has("s") && !packet.isNull("s")) lastSequence = packet.optLong("s", lastSequence);
        if (op == 0) handleDispatch(generation, packet.optString("t"), packet.optJSONObject("d"));
        else if (op == 10) {
          JSONObject data = packet.optJSONObject("d");
          // The interval defaults to 45000 ms and is clamped to 5000..120000; for example, 200000
          // becomes 120000 and 1000 becomes 5000.
          long interval = data == null ? 45000 : data.optLong("heartbeat_interval", 45000);
          startHeartbeat(generation, Math.max(5000, Math.min(120000, interval)));
          // The heartbeat is scheduled before identify or resume so beats start one interval later
          // either way.
          if (!sessionId.isEmpty()) sendResume(candidate); else sendIdentify(candidate);
        } else if (op == 9) {
          // When d is false the stored session is discarded, so the next connection uses a fresh
          // gateway URL and sends identify instead of resume.
          if (!packet.optBoolean("d", false)) { sessionId = ""; resumeUrl = ""; lastSequence = 0; }
          reconnectNow(generation);
        } else if (op == 7) reconnectNow(generation);
      } catch (Exception e) {
        if (isCurrent(generation)) setStatus(account.id, "协议消息异常", compact(e));
      }
    }

    /**
     * READY and RESUMED reset the backoff counter. READY keeps the old session id and resume URL
     * when the fields are absent. The two message event types differ only in the group flag passed
     * to dispatchMessage.
     */
    private void handleDispatch(int generation, String type, JSONObject data) {
      if (data == null || !isCurrent(generation)) return;
      if ("READY".equals(type)) {
        sessionId = data.optString("session_id", sessionId);
        resumeUrl = data.optString("resume_gateway_url", resumeUrl);
        reconnectAttempts = 0;
        if (isCurrent(generation)) setStatus(account.id, "已连接", "");
      } else if ("RESUMED".equals(type)) {
        reconnectAttempts = 0;
        if (isCurrent(generation)) setStatus(account.id, "已连接", "");
      } else if ("C2C_MESSAGE_CREATE".equals(type)) dispatchMessage(account, data, false);
      else if ("GROUP_AT_MESSAGE_CREATE".equals(type)) dispatchMessage(account, data, true);
    }

    /**
     * Bound to one generation so events from a replaced socket are recognized and ignored.
     */
    private final class GatewayListener extends WebSocketListener {
      private final int generation;
      GatewayListener(int generation) { this.generation = generation; }

      @Override public void onOpen(WebSocket webSocket, Response response) {
        BotSession.this.onSocketOpen(generation, webSocket);
      }

      @Override public void onMessage(WebSocket webSocket, ByteString bytes) {
        BotSession.this.onSocketMessage(generation, webSocket, bytes.utf8());
      }

      @Override public void onMessage(WebSocket webSocket, String text) {
        BotSession.this.onSocketMessage(generation, webSocket, text);
      }

      @Override public void onClosing(WebSocket webSocket, int code, String reason) {
        // Replies to the peer's close with the same code and reason so the close handshake can
        // finish.
        BotSession.this.closeSocket(webSocket, code, reason);
      }

      @Override public void onClosed(WebSocket webSocket, int code, String reason) {
        // Only the socket this session still owns triggers a reconnect; sockets closed by the
        // session itself are already stale.
        if (ownsSocket(generation, webSocket)) reconnectNow(generation);
      }

      @Override public void onFailure(WebSocket webSocket, Throwable error, Response response) {
        int status = response == null ? -1 : response.code();
        // The body is read before the response is closed, since it can only be read once.
        String body = responseBody(response);
        if (response != null) {
          try { response.close(); } catch (RuntimeException ignored) {}
        }
        if (!ownsSocket(generation, webSocket)) return;
        if (isIpWhitelistError(body)) {
          blockReconnect(generation, ipWhitelistException(body));
        } else {
          // Without a body the original error is reported. With one it is wrapped, e.g. "Gateway
          // WebSocket HTTP 403: <body>", and the status is -1 when there was no response.
          Throwable reported = body.isEmpty() ? error :
              new IOException("Gateway WebSocket HTTP " + status + ": " + shorten(body), error);
          failAndReconnect(generation, reported);
        }
      }
    }

    /**
     * Null is ignored, and close errors are recorded only while the session is still active.
     */
    private void closeSocket(WebSocket candidate, int code, String reason) {
      if (candidate == null) return;
      try { candidate.close(code, reason); }
      catch (RuntimeException e) {
        if (!unavailable()) recordServiceError(QqBotService.this, e);
      }
    }
    /**
     * Sends op 2 with the token prefixed by "QQBot " and a single shard [0, 1]. A false result
     * from send means the socket can no longer take the message, and that is turned into an
     * IOException.
     */
    private void sendIdentify(WebSocket candidate) throws Exception {
      JSONObject props = new JSONObject().put("$os", "android").put("$browser", "shiyu").put("$device", "shiyu");
      JSONObject data = new JSONObject().put("token", "QQBot " + token).put("intents", 1 << 25)
          .put("shard", new JSONArray().put(0).put(1)).put("properties", props);
      if (!candidate.send(new JSONObject().put("op", 2).put("d", data).toString()))
        throw new IOException("发送鉴权消息失败");
    }

    /**
     * Sends op 6 carrying the stored session id and the last sequence seen.
     */
    private void sendResume(WebSocket candidate) throws Exception {
      JSONObject data = new JSONObject().put("token", "QQBot " + token).put("session_id", sessionId)
          .put("seq", lastSequence);
      if (!candidate.send(new JSONObject().put("op", 6).put("d", data).toString()))
        throw new IOException("恢复 Gateway 会话失败");
    }

    /**
     * Replaces any earlier heartbeat and sends op 1 every interval after an initial wait of one
     * interval. The payload is JSON null until a sequence has been seen. A failed send goes
     * through failAndReconnect, which ignores it if the generation has moved on.
     */
    synchronized void startHeartbeat(int generation, long intervalMs) {
      if (!isCurrent(generation)) return;
      if (heartbeat != null) heartbeat.cancel(false);
      try {
        heartbeat = scheduler.scheduleWithFixedDelay(() -> {
          WebSocket current = socket;
          if (!isCurrent(generation) || current == null) return;
          try {
            CrashProtection.markFeatureActive(QqBotService.this, "qqbot");
            if (!current.send(new JSONObject().put("op", 1)
                .put("d", lastSequence == 0 ? JSONObject.NULL : lastSequence).toString())) {
              failAndReconnect(generation, new IOException("发送 Gateway 心跳失败"));
            }
          } catch (Exception e) { failAndReconnect(generation, e); }
        }, intervalMs, intervalMs, TimeUnit.MILLISECONDS);
      } catch (RejectedExecutionException e) {
        if (!isCurrent(generation)) return;
        blockReconnect(generation, new PermanentConnectionException("连接已停止",
            "QQ Bot 后台心跳任务已关闭，请关闭后重新开启此 Bot"));
        recordServiceError(QqBotService.this, e);
      }
    }

    /**
     * Bumps the generation before closing with 1001, so the old socket's onClosed and onFailure
     * find themselves stale and do not schedule a second reconnect.
     */
    synchronized void reconnectNow(int generation) {
      if (!isCurrent(generation)) return;
      connectionGeneration.incrementAndGet();
      WebSocket old = socket;
      socket = null;
      closeSocket(old, 1001, "reconnect");
      if (heartbeat != null) heartbeat.cancel(false);
      heartbeat = null;
      if (unavailable()) return;
      // Exponential backoff, capped at one minute.
      int attempt = reconnectAttempts++;
      // Attempts 0 through 5 wait 1, 2, 4, 8, 16 and 32 seconds. From attempt 6 on, 64000 ms is
      // capped to 60000 ms.
      long delay = Math.min(60000L, 1000L << Math.min(6, attempt));
      scheduleConnect(delay);
    }

    /**
     * Shows the error as the status and records it before reconnecting.
     */
    synchronized void failAndReconnect(int generation, Throwable e) {
      if (!isCurrent(generation)) return;
      setStatus(account.id, "正在重连", compact(e));
      recordServiceError(QqBotService.this, e);
      reconnectNow(generation);
    }

    /**
     * Tears the connection down like stop but leaves the session in the map. reconnectBlocked is
     * never cleared on this object, so retries resume only after refreshSessions replaces the
     * session. Clearing the token makes sendReply report "not connected".
     */
    synchronized void blockReconnect(int generation, PermanentConnectionException e) {
      if (!isCurrent(generation)) return;
      reconnectBlocked = true;
      connectionGeneration.incrementAndGet();
      if (heartbeat != null) heartbeat.cancel(false);
      if (reconnect != null) reconnect.cancel(false);
      heartbeat = null;
      reconnect = null;
      WebSocket old = socket;
      socket = null;
      token = "";
      closeSocket(old, 1000, "configuration required");
      setStatus(account.id, e.status, e.getMessage());
      recordServiceError(QqBotService.this, e);
    }

    /**
     * Idempotent; unlike blockReconnect it writes no status, because refreshSessions or onDestroy
     * sets that.
     */
    synchronized void stop() {
      if (stopped) return;
      stopped = true;
      connectionGeneration.incrementAndGet();
      if (heartbeat != null) heartbeat.cancel(false);
      if (reconnect != null) reconnect.cancel(false);
      heartbeat = null;
      reconnect = null;
      WebSocket old = socket;
      socket = null;
      token = "";
      closeSocket(old, 1000, "disabled");
    }
  }

  /**
   * POSTs appId and clientSecret as JSON. An IP whitelist body or HTTP 400, 401 or 403 becomes a
   * permanent error that blocks retries. Other HTTP failures and a missing access_token become
   * IOException, which leads to backoff.
   */
  private String fetchToken(String appId, String secret) throws Exception {
    JSONObject body = new JSONObject().put("appId", appId).put("clientSecret", secret);
    Request request = new Request.Builder().url(prefs.getString("qqbot_token_url", TOKEN_URL))
        .post(RequestBody.create(body.toString(), JSON)).build();
    try (Response response = http.newCall(request).execute()) {
      String text = response.body() == null ? "" : response.body().string();
      if (!response.isSuccessful()) {
        if (isIpWhitelistError(text)) throw ipWhitelistException(text);
        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
          throw new PermanentConnectionException("配置错误",
              "AppID 或 AppSecret 无效（HTTP " + response.code() + "）");
        }
        throw new IOException("Token HTTP " + response.code() + ": " + shorten(text));
      }
      String token = new JSONObject(text).optString("access_token").trim();
      if (token.isEmpty()) throw new IOException("Token 接口未返回 access_token");
      return token;
    }
  }

  private String fetchGateway(String token) throws Exception {
    Request request = new Request.Builder().url(prefs.getString("qqbot_api_base", API_BASE) + "/gateway")
        .header("Authorization", "QQBot " + token).get().build();
    try (Response response = http.newCall(request).execute()) {
      String text = response.body() == null ? "" : response.body().string();
      if (!response.isSuccessful()) {
        if (isIpWhitelistError(text)) throw ipWhitelistException(text);
        throw new IOException("Gateway HTTP " + response.code() + ": " + shorten(text));
      }
      String url = new JSONObject(text).optString("url").trim();
      if (!url.startsWith("wss://")) throw new IOException("Gateway 未返回有效 WebSocket 地址");
      return url;
    }
  }

  /**
   * Runs on the socket's listener thread. Messages without an id are dropped. Duplicates are
   * filtered twice, by the persisted seen set and by the in-flight set. A
   * PermanentConnectionException is swallowed because its only source here is sendReply's
   * whitelist branch, which has already blocked the session and set its status.
   */
  private void dispatchMessage(QqBotClient.Account account, JSONObject data, boolean group) {
    String messageId = data.optString("id").trim();
    if (messageId.isEmpty()) return;
    String key = account.id + ":" + messageId;
    if (seen(account.id, messageId) || !processing.add(key)) return;
    Runnable task = () -> {
      try { processMessage(account, data, group, messageId); }
      catch (PermanentConnectionException ignored) {}
      catch (Exception e) {
        setStatus(account.id, "消息处理失败", compact(e));
        recordServiceError(QqBotService.this, e);
      } finally { processing.remove(key); }
    };
    try {
      workers.execute(task);
    } catch (RejectedExecutionException e) {
      // The key is released, otherwise the message id would stay blocked for the rest of the
      // service's life.
      processing.remove(key);
      if (!destroyed) recordServiceError(QqBotService.this, e);
    }
  }

  /**
   * Re-reads the account first and drops the message if it was disabled or changed after dispatch.
   * Empty text and empty replies are marked seen without a reply. A message is marked seen only
   * after a successful send, so a failed one can be handled again if redelivered.
   */
  private void processMessage(QqBotClient.Account account, JSONObject data, boolean group,
      String messageId) throws Exception {
    QqBotClient.Account current = QqBotClient.account(this, account.id);
    if (current == null || !current.enabled || !current.signature().equals(account.signature())) return;
    // Removes mention tags of the form <@…> or <@!…> before the text goes to the reply engine.
    String text = data.optString("content").replaceAll("<@!?[^>]+>", "").trim();
    if (text.isEmpty()) {
      markSeen(current.id, messageId);
      return;
    }
    JSONObject author = data.optJSONObject("author");
    String receiver = group ? data.optString("group_openid") :
        (author == null ? "" : author.optString("user_openid"));
    // If no receiver was found, member_openid is used as a fallback.
    if (receiver.isEmpty() && author != null) receiver = author.optString("member_openid");
    if (receiver.isEmpty()) throw new IOException("QQ 消息缺少接收方 OpenID");

    // Example: account "a1" in group "g9" gives the reply engine session "a1:group:g9".
    String sessionKey = current.id + (group ? ":group:" : ":user:") + receiver;
    String sessionName = (group ? "QQ 群聊 · " : "QQ · ") + current.name;
    DesktopPetReplyEngine.Result reply = null;
    Exception buildFailure = null;
    // Retry while another reply is still being generated.
    for (int attempt = 0; attempt < 4 && reply == null; attempt++) {
      try {
        reply = DesktopPetReplyEngine.reply(this, current.cardId, text,
            "qqbot", sessionKey, sessionName, current.chatId);
      } catch (Exception e) {
        buildFailure = e;
        // Retries only on that busy message, waiting 1.5, 3 and 4.5 seconds; any other failure
        // ends the loop at once.
        if (attempt >= 3 || !compact(buildFailure).contains("其他回复正在生成")) break;
        Thread.sleep((attempt + 1) * 1500L);
      }
    }
    if (reply == null) throw buildFailure == null ? new IOException("角色回复失败") : buildFailure;
    if (reply.text.trim().isEmpty()) {
      markSeen(current.id, messageId);
      setStatus(current.id, "已连接", "");
      return;
    }

    Exception sendFailure = null;
    // Up to three sends with waits of 1.2 and 2.4 seconds; a permanent error is not retried.
    for (int attempt = 0; attempt < 3; attempt++) {
      try {
        sendReply(current.id, group, receiver, messageId, reply.text);
        sendFailure = null;
        break;
      } catch (Exception e) {
        sendFailure = e;
        if (e instanceof PermanentConnectionException || attempt >= 2) break;
        Thread.sleep((attempt + 1) * 1200L);
      }
    }
    if (sendFailure != null) throw sendFailure;
    markSeen(current.id, messageId);
    prefs.edit().putLong("qqbot_last_message_at", System.currentTimeMillis()).apply();
    setStatus(current.id, "已连接", "");
  }

  /**
   * Uses the session's current token, so it fails while the account is reconnecting or blocked.
   * msg_id ties the reply to the incoming message. A whitelist response blocks the session at its
   * current generation, which does nothing if the session is already stale.
   */
  private void sendReply(String accountId, boolean group, String receiver, String messageId,
      String text) throws Exception {
    BotSession session;
    synchronized (this) { session = sessions.get(accountId); }
    if (session == null || session.token.isEmpty()) throw new IOException("QQ Bot 尚未连接");
    String path = group ? "/v2/groups/" : "/v2/users/";
    String url = prefs.getString("qqbot_api_base", API_BASE) + path + Uri.encode(receiver) + "/messages";
    JSONObject body = new JSONObject().put("content", text).put("msg_type", 0)
        .put("msg_id", messageId).put("msg_seq", session.messageSequence.incrementAndGet());
    Request request = new Request.Builder().url(url).header("Authorization", "QQBot " + session.token)
        .post(RequestBody.create(body.toString(), JSON)).build();
    try (Response response = http.newCall(request).execute()) {
      String result = response.body() == null ? "" : response.body().string();
      if (!response.isSuccessful()) {
        if (isIpWhitelistError(result)) {
          PermanentConnectionException error = ipWhitelistException(result);
          session.blockReconnect(session.connectionGeneration.get(), error);
          throw error;
        }
        throw new IOException("发送消息 HTTP " + response.code() + ": " + shorten(result));
      }
    }
  }

  private boolean seen(String accountId, String messageId) {
    return prefs.getStringSet("qqbot_seen_" + accountId, Collections.emptySet()).contains(messageId);
  }

  private void markSeen(String accountId, String messageId) {
    String key = "qqbot_seen_" + accountId;
    // Copied because the set returned by getStringSet must not be modified.
    Set<String> values = new HashSet<>(prefs.getStringSet(key, Collections.emptySet()));
    values.add(messageId);
    while (values.size() > 256) values.remove(values.iterator().next());
    prefs.edit().putStringSet(key, values).apply();
  }

  private void setStatus(String id, String status, String error) {
    // Writes nothing after teardown, so late callbacks cannot overwrite the paused status.
    if (destroyed || prefs == null) return;
    prefs.edit().putString(QqBotClient.statusKey(id), status)
        .putString(QqBotClient.errorKey(id), shorten(error)).apply();
    QqBotClient.notifyState(this);
  }

  private Notification notification(String text) {
    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // Channels exist only on API 26+; creating one again with the same id is allowed, so this runs
    // on every call.
    if (Build.VERSION.SDK_INT >= 26 && manager != null) {
      NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "QQ Bot 角色连接", NotificationManager.IMPORTANCE_LOW);
      channel.setShowBadge(false);
      manager.createNotificationChannel(channel);
    }
    Intent open = new Intent(this, ComposeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
        Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // FLAG_IMMUTABLE is given because newer Android versions require a mutability flag on
    // PendingIntents.
    PendingIntent pending = PendingIntent.getActivity(this, NOTIFICATION_ID, open,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    Notification.Builder builder = Build.VERSION.SDK_INT >= 26
        ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
    return builder.setSmallIcon(android.R.drawable.ic_dialog_email).setContentTitle("时遇 QQ Bot")
        .setContentText(text).setContentIntent(pending).setOnlyAlertOnce(true).setOngoing(true).build();
  }

  /**
   * Static so sync can use it without a service instance. InterruptedException is skipped; it is
   * expected when shutdownNow interrupts a worker sleeping between retries in processMessage.
   */
  private static void recordServiceError(Context context, Throwable error) {
    if (error instanceof InterruptedException || MainActivity.isDataRescueRequired(context)) return;
    String summary = compact(error);
    DiagnosticLog.record(context, "qqbot", "error", summary);
    try {
      app(context).getSharedPreferences("shiyu_v2", MODE_PRIVATE).edit()
          .putString("qqbot_service_error", summary).apply();
      QqBotClient.notifyState(context);
    } catch (RuntimeException ignored) {}
  }

  /**
   * Builds "SimpleName: message"; for example, an IOException with message " x " gives
   * "IOException: x", and a blank message gives just the class name.
   */
  private static String compact(Throwable error) {
    if (error == null) return "QQ Bot 后台服务异常";
    String message = error.getMessage();
    return shorten(error.getClass().getSimpleName() +
        (message == null || message.trim().isEmpty() ? "" : ": " + message.trim()));
  }
  /**
   * Turns line breaks into spaces, trims, and keeps at most the first 600 characters.
   */
  private static String shorten(String value) {
    if (value == null) return "";
    String clean = value.replace('\r', ' ').replace('\n', ' ').trim();
    return clean.length() > 600 ? clean.substring(0, 600) : clean;
  }

  private static String responseBody(Response response) {
    if (response == null || response.body() == null) return "";
    try { return response.body().string(); } catch (Exception ignored) { return ""; }
  }

  /**
   * True when the JSON carries either known error code. Otherwise the text must contain "ip"
   * (case-insensitive) and a whitelist phrase. For example, "IP not allowed" matches, and "not
   * allowed" alone does not.
   */
  private static boolean isIpWhitelistError(String text) {
    if (text == null || text.trim().isEmpty()) return false;
    try {
      JSONObject json = new JSONObject(text);
      if (json.optLong("code", -1) == 11298 || json.optLong("err_code", -1) == 40023002) return true;
    } catch (Exception ignored) {}
    String lower = text.toLowerCase(Locale.ROOT);
    boolean ipContext = lower.contains("ip");
    boolean listContext = text.contains("白名单") || text.contains("白名單") ||
        lower.contains("whitelist") || lower.contains("allowlist") ||
        lower.contains("not allowed") || lower.contains("not permitted");
    return ipContext && listContext;
  }

  private static PermanentConnectionException ipWhitelistException(String text) {
    Matcher matcher = IPV4.matcher(text == null ? "" : text);
    // The first IPv4 address found is shown in full-width parentheses; with none the message has
    // no address.
    String ip = matcher.find() ? "（" + matcher.group() + "）" : "";
    return new PermanentConnectionException("IP 白名单未配置",
        "当前出口 IP" + ip + " 未加入 QQ 开放平台 IP 白名单。请前往 q.qq.com 的机器人开发设置，" +
            "将该 IP 加入白名单后，再关闭并重新开启此 Bot");
  }

  private static Context app(Context context) {
    Context application = context.getApplicationContext();
    return application == null ? context : application;
  }

  /**
   * Runs during onDestroy after destroyed is set, when setStatus no longer writes, so preferences
   * are edited directly. Accounts disabled in saved settings are marked paused with their error
   * removed in one apply. Accounts still enabled keep their last status.
   */
  private void markDisabledSessionsPaused() {
    SharedPreferences storage = prefs;
    if (storage == null) return;
    try {
      SharedPreferences.Editor edit = storage.edit();
      boolean changed = false;
      for (BotSession session : sessions.values()) {
        QqBotClient.Account saved = QqBotClient.account(this, session.account.id);
        if (saved == null || saved.enabled) continue;
        edit.putString(QqBotClient.statusKey(saved.id), "已暂停")
            .remove(QqBotClient.errorKey(saved.id));
        changed = true;
      }
      if (changed) {
        edit.apply();
        QqBotClient.notifyState(this);
      }
    } catch (RuntimeException ignored) {}
  }

  /**
   * Runs on a daemon thread so onDestroy does not block on cancelling calls and evicting
   * connections. Each step is wrapped separately so one failure does not skip the rest.
   */
  private static void cleanupHttpAsync(OkHttpClient client) {
    if (client == null) return;
    Thread cleanup = new Thread(() -> {
      try { client.dispatcher().cancelAll(); } catch (Throwable ignored) {}
      try { client.connectionPool().evictAll(); } catch (Throwable ignored) {}
      try { client.dispatcher().executorService().shutdown(); } catch (Throwable ignored) {}
    }, "shiyu-qqbot-http-cleanup");
    try {
      cleanup.setDaemon(true);
      cleanup.start();
    } catch (Throwable ignored) {}
  }

  /**
   * destroyed is set first so every setStatus and isCurrent check fails from here on. Statuses are
   * written before the map is cleared, because markDisabledSessionsPaused iterates it. shutdownNow
   * then interrupts running workers.
   */
  @Override public synchronized void onDestroy() {
    destroyed = true;
    foregroundReady = false;
    markDisabledSessionsPaused();
    for (BotSession session : sessions.values()) {
      try { session.stop(); } catch (Throwable ignored) {}
    }
    sessions.clear();
    processing.clear();
    try { workers.shutdownNow(); } catch (RuntimeException ignored) {}
    try { scheduler.shutdownNow(); } catch (RuntimeException ignored) {}
    cleanupHttpAsync(http);
    CrashProtection.clearFeatureActive(this, "qqbot");
    super.onDestroy();
  }

  /**
   * Marks failures that retrying cannot cure. status becomes the account's status text and the
   * message its error text.
   */
  private static final class PermanentConnectionException extends Exception {
    final String status;
    PermanentConnectionException(String status, String message) { super(message); this.status = status; }
  }
}
