package com.lorsalix.shiyu.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's own server (BuildConfig: UPDATE_MANIFEST_URL and FEEDBACK_API_URL on https://app.example),
 * on 127.0.0.1; reach it with {@code LocalHosts.route("app.example", base())}.
 * GET /version.json builds the update manifest from the releases published to it (newest first, "latest" the
 * highest version code). POST /api/feedback checks the JSON body (category and content of 10 characters or more,
 * else 400), keeps it in {@link #feedback} and answers its number.
 */
public final class AppServer implements AutoCloseable {
    public final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    private final List<JSONObject> releases = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Publishes a release; the manifest lists it from now on. */
    public void publish(String versionName, int versionCode, String date, String url, String... notes) {
        try {
            releases.add(new JSONObject().put("versionName", versionName).put("versionCode", versionCode)
                    .put("date", date).put("url", url).put("notes", new JSONArray(java.util.Arrays.asList(notes))));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if (path.equals("/version.json") && method.equals("GET")) {
                send(exchange, 200, manifest());
            } else if (path.equals("/api/feedback") && method.equals("POST")) {
                JSONObject body = new JSONObject(read(exchange.getRequestBody()));
                String content = body.optString("content").trim();
                if (body.optString("category").isEmpty() || content.length() < 10) {
                    send(exchange, 400, new JSONObject().put("ok", false).put("error", "category and content (10+ characters) are required"));
                    return;
                }
                feedback.add(body);
                send(exchange, 200, new JSONObject().put("ok", true).put("id", "FB-" + feedback.size()));
            } else {
                send(exchange, 404, new JSONObject().put("error", "not found: " + method + " " + path));
            }
        } catch (JSONException e) {
            try {
                send(exchange, 400, new JSONObject().put("error", "bad json: " + e.getMessage()));
            } catch (JSONException impossible) {
                throw new IOException(impossible);
            }
        }
    }

    private JSONObject manifest() throws JSONException {
        List<JSONObject> sorted = new ArrayList<>(releases);
        sorted.sort((a, b) -> Integer.compare(b.optInt("versionCode"), a.optInt("versionCode")));
        JSONObject out = new JSONObject().put("releases", new JSONArray(sorted));
        if (!sorted.isEmpty()) out.put("latest", sorted.get(0));
        return out;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
