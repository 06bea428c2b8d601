package com.lorsalix.shiyu.stubs;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the QQ open platform (bots.qq.com token endpoint, api.sgroup.qq.com OpenAPI and its WebSocket
 * gateway), served by MockWebServer over TLS on 127.0.0.1 (the bot only accepts a wss:// gateway).
 * POST /app/getAppAccessToken checks appId/clientSecret and issues a token; GET /gateway (with that token)
 * returns the wss:// address of the gateway below; the gateway says Hello (op 10), accepts Identify (op 2) with an
 * issued token and answers READY, answers heartbeats (op 1) with op 11, and {@link #pushC2cMessage} sends a
 * C2C_MESSAGE_CREATE dispatch to the identified bot, {@link #pushGroupAtMessage} a GROUP_AT_MESSAGE_CREATE (a group
 * member's @-message, content starting with the bot's mention) to the bots whose Identify asked for the group and
 * C2C events (intent 1 << 25). POST /v2/users/{openid}/messages and
 * /v2/groups/{group_openid}/messages record what the bot sends in {@link #sent}.
 * The certificate (for 127.0.0.1) is made with the JDK's keytool; {@link #trustStore} names the PKCS12 file a
 * client trusts (javax.net.ssl.trustStore).
 */
public final class QqOpenPlatform implements AutoCloseable {
    public static final String STORE_PASSWORD = "shiyu-stub";
    private static final Pattern MESSAGES = Pattern.compile("/v2/(users|groups)/([^/]+)/messages");

    public final BlockingQueue<JSONObject> sent = new LinkedBlockingQueue<>();
    private final String appId;
    private final String clientSecret;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Set<WebSocket> identified = ConcurrentHashMap.newKeySet();
    private final ConcurrentHashMap<WebSocket, Integer> intents = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong();
    private final File trustStore;
    private final MockWebServer server = new MockWebServer();

    public QqOpenPlatform(String appId, String clientSecret) throws Exception {
        this.appId = appId;
        this.clientSecret = clientSecret;
        trustStore = File.createTempFile("qq-open-platform", ".p12");
        trustStore.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "qq", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", STORE_PASSWORD).redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes());
        if (keytool.waitFor() != 0) throw new IOException("keytool: " + output);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(trustStore)) { keys.load(in, STORE_PASSWORD.toCharArray()); }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        server.useHttps(tls.getSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                try { return handle(request); }
                catch (Exception e) { return new MockResponse().setResponseCode(500).setBody(String.valueOf(e)); }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The token endpoint, in place of https://bots.qq.com/app/getAppAccessToken */
    public String tokenUrl() { return apiBase() + "/app/getAppAccessToken"; }

    /** The OpenAPI base, in place of https://api.sgroup.qq.com */
    public String apiBase() { return "https://127.0.0.1:" + server.getPort(); }

    public File trustStore() { return trustStore; }

    /** Sends a C2C_MESSAGE_CREATE dispatch to every identified bot; returns the message id. */
    public String pushC2cMessage(String userOpenid, String content) throws Exception {
        String id = "msg-" + UUID.randomUUID();
        JSONObject data = new JSONObject().put("id", id).put("content", content)
                .put("timestamp", java.time.OffsetDateTime.now().toString())
                .put("author", new JSONObject().put("user_openid", userOpenid));
        for (WebSocket socket : identified) send(socket, dispatch("C2C_MESSAGE_CREATE", data));
        return id;
    }

    /** Sends a GROUP_AT_MESSAGE_CREATE dispatch (member @-mentions the bot in a group); returns the message id. */
    public String pushGroupAtMessage(String groupOpenid, String memberOpenid, String content) throws Exception {
        String id = "msg-" + UUID.randomUUID();
        JSONObject data = new JSONObject().put("id", id).put("content", "<@!" + appId + "> " + content)
                .put("timestamp", java.time.OffsetDateTime.now().toString()).put("group_openid", groupOpenid)
                .put("author", new JSONObject().put("member_openid", memberOpenid));
        for (WebSocket socket : identified)
            if ((intents.getOrDefault(socket, 0) & (1 << 25)) != 0) send(socket, dispatch("GROUP_AT_MESSAGE_CREATE", data));
        return id;
    }

    /** Waits for a bot connection that has identified itself (READY sent). */
    public boolean awaitIdentified(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (identified.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50);
        return !identified.isEmpty();
    }

    private MockResponse handle(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        if ("POST".equals(request.getMethod()) && path.equals("/app/getAppAccessToken")) {
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            if (!appId.equals(body.optString("appId")) || !clientSecret.equals(body.optString("clientSecret"))) {
                return json(401, new JSONObject().put("code", 100016).put("message", "invalid appid or secret"));
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            return json(200, new JSONObject().put("access_token", token).put("expires_in", "7200"));
        }
        if ("GET".equals(request.getMethod()) && path.equals("/websocket")) {
            return new MockResponse().withWebSocketUpgrade(new Gateway());  // the token comes with Identify
        }
        if (!authorized(request.getHeader("Authorization"))) {
            return json(401, new JSONObject().put("code", 11241).put("message", "wrong access token"));
        }
        if ("GET".equals(request.getMethod()) && path.equals("/gateway")) {
            return json(200, new JSONObject().put("url", "wss://127.0.0.1:" + server.getPort() + "/websocket"));
        }
        Matcher messages = MESSAGES.matcher(path);
        if ("POST".equals(request.getMethod()) && messages.matches()) {
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            String id = "sent-" + UUID.randomUUID();
            sent.add(body.put("id", id)
                    .put(messages.group(1).equals("users") ? "openid" : "group_openid", messages.group(2)));
            return json(200, new JSONObject().put("id", id).put("timestamp", System.currentTimeMillis() / 1000));
        }
        return json(404, new JSONObject().put("code", 404).put("message", "not found: " + path));
    }

    private boolean authorized(String header) {
        return header != null && header.startsWith("QQBot ") && tokens.contains(header.substring(6));
    }

    private final class Gateway extends WebSocketListener {
        @Override public void onOpen(WebSocket socket, Response response) {
            try {
                send(socket, new JSONObject().put("op", 10).put("d", new JSONObject().put("heartbeat_interval", 41250)));
            } catch (Exception e) { socket.close(4000, String.valueOf(e)); }
        }

        @Override public void onMessage(WebSocket socket, String text) {
            try {
                JSONObject packet = new JSONObject(text);
                int op = packet.optInt("op", -1);
                if (op == 1) {
                    send(socket, new JSONObject().put("op", 11));
                } else if (op == 2) {
                    JSONObject data = packet.optJSONObject("d");
                    if (data == null || !authorized(data.optString("token"))) {
                        socket.close(4004, "invalid token");
                        return;
                    }
                    intents.put(socket, data.optInt("intents"));
                    identified.add(socket);
                    send(socket, dispatch("READY", new JSONObject().put("version", 1)
                            .put("session_id", UUID.randomUUID().toString())
                            .put("user", new JSONObject().put("id", appId).put("username", "stand-in bot").put("bot", true))
                            .put("shard", data.optJSONArray("shard"))));
                } else {
                    socket.close(4001, "invalid opcode " + op);
                }
            } catch (Exception e) { socket.close(4002, "invalid payload"); }
        }

        @Override public void onClosing(WebSocket socket, int code, String reason) {
            identified.remove(socket);
            socket.close(1000, null);
        }

        @Override public void onFailure(WebSocket socket, Throwable error, Response response) {
            identified.remove(socket);
        }
    }

    private JSONObject dispatch(String type, JSONObject data) throws Exception {
        return new JSONObject().put("op", 0).put("s", sequence.incrementAndGet()).put("t", type).put("d", data);
    }

    private static void send(WebSocket socket, JSONObject packet) {
        socket.send(packet.toString());
    }

    private static MockResponse json(int status, JSONObject body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    @Override public void close() throws IOException {
        server.shutdown();
        trustStore.delete();
    }
}
