package com.lorsalix.shiyu.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the Weixin iLink bot server (https://ilinkai.weixin.qq.com): QR login
 * (ilink/bot/get_bot_qrcode, ilink/bot/get_qrcode_status), long polling (ilink/bot/getupdates)
 * and replies (ilink/bot/sendmessage), on 127.0.0.1. The test drives it: it marks a QR code as
 * scanned by a user, queues that user's messages and reads the replies the bot sent.
 * A confirmed login hands out this server's own address as the account's baseurl.
 */
public final class WeixinLinkServer {
  /** One reply the bot sent through sendmessage. */
  public static final class Reply {
    public final String botId, toUserId, contextToken, text;
    Reply(String botId, String toUserId, String contextToken, String text) {
      this.botId = botId; this.toUserId = toUserId; this.contextToken = contextToken; this.text = text;
    }
  }

  private static final class Bot {
    final String id, ownerId, token;
    final List<JSONObject> inbox = new ArrayList<>();
    Bot(String id, String ownerId, String token) { this.id = id; this.ownerId = ownerId; this.token = token; }
  }

  private final HttpServer server;
  private final Map<String, String> scannedBy = new HashMap<>();   // qrcode -> user id, "" while unscanned
  private final Map<String, Bot> botsByQr = new HashMap<>();
  private final Map<String, Bot> botsByToken = new HashMap<>();
  private final Map<String, String> contextTokens = new HashMap<>(); // context token -> user id
  private final List<Reply> replies = new ArrayList<>();

  private WeixinLinkServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
    server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    server.start();
  }

  public static WeixinLinkServer start() throws IOException { return new WeixinLinkServer(); }

  public void stop() { server.stop(0); }

  public String base() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

  /** The user scans the QR whose image content (qrcode_img_content) is qrUrl and confirms. */
  public synchronized void scan(String qrUrl, String userId) {
    String qrcode = qrUrl.substring(qrUrl.lastIndexOf('/') + 1);
    if (!scannedBy.containsKey(qrcode)) throw new IllegalArgumentException("unknown QR " + qrUrl);
    scannedBy.put(qrcode, userId);
  }

  /** The user who logged the bot in sends it a text message. */
  public synchronized void queueText(String userId, String text) throws Exception {
    for (Bot bot : botsByToken.values()) {
      if (!bot.ownerId.equals(userId)) continue;
      String contextToken = "ctx-" + UUID.randomUUID();
      contextTokens.put(contextToken, userId);
      bot.inbox.add(new JSONObject()
          .put("message_id", bot.inbox.size() + 1)
          .put("from_user_id", userId)
          .put("to_user_id", bot.id)
          .put("message_type", 1)
          .put("message_state", 2)
          .put("context_token", contextToken)
          .put("item_list", new JSONArray().put(new JSONObject().put("type", 1)
              .put("text_item", new JSONObject().put("text", text)))));
      notifyAll();
      return;
    }
    throw new IllegalArgumentException("no bot logged in by " + userId);
  }

  public synchronized List<Reply> replies() { return new ArrayList<>(replies); }

  private void handle(HttpExchange exchange) throws IOException {
    JSONObject answer;
    int status = 200;
    try {
      String path = exchange.getRequestURI().getPath();
      Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      String auth = exchange.getRequestHeaders().getFirst("Authorization");
      String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
      switch (path) {
        case "/ilink/bot/get_bot_qrcode" -> answer = qrcode();
        case "/ilink/bot/get_qrcode_status" -> answer = qrcodeStatus(query.getOrDefault("qrcode", ""));
        case "/ilink/bot/getupdates" -> answer = updates(token, new JSONObject(body));
        case "/ilink/bot/sendmessage" -> answer = send(token, new JSONObject(body));
        default -> { status = 404; answer = new JSONObject().put("errmsg", "no such path " + path); }
      }
    } catch (Exception e) {
      status = 400;
      answer = new JSONObject();
      try { answer.put("errmsg", String.valueOf(e.getMessage())); } catch (Exception ignored) {}
    }
    byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
  }

  private synchronized JSONObject qrcode() throws Exception {
    String qrcode = UUID.randomUUID().toString().replace("-", "");
    scannedBy.put(qrcode, "");
    return new JSONObject().put("qrcode", qrcode)
        .put("qrcode_img_content", base() + "/qr/" + qrcode);
  }

  private synchronized JSONObject qrcodeStatus(String qrcode) throws Exception {
    String userId = scannedBy.get(qrcode);
    if (userId == null) return new JSONObject().put("status", "expired");
    if (userId.isEmpty()) return new JSONObject().put("status", "wait");
    Bot bot = botsByQr.get(qrcode);
    if (bot == null) {
      bot = new Bot("bot-" + qrcode.substring(0, 8) + "@im.bot", userId, "token-" + UUID.randomUUID());
      botsByQr.put(qrcode, bot);
      botsByToken.put(bot.token, bot);
    }
    return new JSONObject().put("status", "confirmed").put("bot_token", bot.token)
        .put("ilink_bot_id", bot.id).put("ilink_user_id", userId).put("baseurl", base());
  }

  /** The sync buffer is the count of inbox messages already handed out. */
  private synchronized JSONObject updates(String token, JSONObject request) throws Exception {
    Bot bot = botsByToken.get(token);
    if (bot == null) return new JSONObject().put("ret", -14).put("errmsg", "session timeout");
    String buf = request.optString("get_updates_buf");
    int from = buf.isEmpty() ? 0 : Integer.parseInt(buf);
    long until = System.currentTimeMillis() + 2000;
    while (bot.inbox.size() <= from && System.currentTimeMillis() < until) {
      wait(Math.max(1, until - System.currentTimeMillis()));
    }
    JSONArray msgs = new JSONArray();
    for (int i = from; i < bot.inbox.size(); i++) msgs.put(bot.inbox.get(i));
    return new JSONObject().put("ret", 0).put("msgs", msgs)
        .put("get_updates_buf", String.valueOf(bot.inbox.size()));
  }

  private synchronized JSONObject send(String token, JSONObject request) throws Exception {
    Bot bot = botsByToken.get(token);
    if (bot == null) return new JSONObject().put("ret", -14).put("errmsg", "session timeout");
    JSONObject msg = request.getJSONObject("msg");
    String to = msg.optString("to_user_id");
    String contextToken = msg.optString("context_token");
    if (!to.equals(contextTokens.get(contextToken))) {
      return new JSONObject().put("ret", -2).put("errmsg", "context_token does not belong to " + to);
    }
    StringBuilder text = new StringBuilder();
    JSONArray items = msg.optJSONArray("item_list");
    for (int i = 0; items != null && i < items.length(); i++) {
      JSONObject textItem = items.getJSONObject(i).optJSONObject("text_item");
      if (textItem != null) text.append(textItem.optString("text"));
    }
    replies.add(new Reply(bot.id, to, contextToken, text.toString()));
    return new JSONObject().put("ret", 0);
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> result = new HashMap<>();
    if (raw == null) return result;
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
          URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return result;
  }
}
