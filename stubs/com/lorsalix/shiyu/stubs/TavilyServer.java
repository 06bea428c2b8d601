package com.lorsalix.shiyu.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tavily's search API (POST https://api.tavily.com/search, JSON {query, max_results}), on 127.0.0.1
 * (LocalHosts routes api.tavily.com here). It answers max_results results built from the query (title, content, url
 * under example.net); a wrong bearer key gets HTTP 401. Each query is kept in {@link #queries}.
 */
public final class TavilyServer implements AutoCloseable {
    public final List<String> queries = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final String apiKey;

    public TavilyServer(String apiKey) throws IOException {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!("Bearer " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, new JSONObject().put("detail", new JSONObject().put("error", "Unauthorized: missing or invalid API key.")).toString());
                return;
            }
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String query = request.optString("query");
            queries.add(query);
            JSONArray results = new JSONArray();
            for (int i = 1; i <= request.optInt("max_results", 5); i++) {
                results.put(new JSONObject().put("title", query + " - Tavily " + i).put("content", "Tavily 关于「" + query + "」的第 " + i + " 条摘要。")
                        .put("url", "https://example.net/" + i + "/" + URLEncoder.encode(query, StandardCharsets.UTF_8)).put("score", 1.0 / i));
            }
            send(exchange, 200, new JSONObject().put("query", query).put("results", results).toString());
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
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
