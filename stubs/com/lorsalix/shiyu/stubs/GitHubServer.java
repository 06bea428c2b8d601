package com.lorsalix.shiyu.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for GitHub as McpGitHubImporter reads it: the REST API (api.github.com) and raw files
 * (raw.githubusercontent.com), both on this one 127.0.0.1 server (LocalHosts routes both hosts here).
 * It holds the repositories it was given ({@link #putFile}) and answers from them:
 * GET /repos/o/r gives the default branch ("main"), /repos/o/r/contents?ref=b lists the root,
 * /repos/o/r/contents/path?ref=b describes one file, and /o/r/b/path is the raw file; unknown ones 404.
 * Every requested path is kept in {@link #requests}.
 */
public final class GitHubServer implements AutoCloseable {
    public static final String BRANCH = "main";
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> repos = new ConcurrentHashMap<>();
    private final HttpServer server;

    public GitHubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds file path (such as ".mcp.json" or ".vscode/mcp.json") with text to repository owner/repo. */
    public void putFile(String ownerRepo, String path, String text) {
        repos.computeIfAbsent(ownerRepo, k -> new TreeMap<>()).put(path, text);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String[] parts = path.substring(1).split("/", -1);
        try {
            if (parts.length >= 3 && "repos".equals(parts[0])) {
                Map<String, String> files = repos.get(parts[1] + "/" + parts[2]);
                if (files == null) { send(exchange, 404, "{\"message\":\"Not Found\"}"); return; }
                String repo = parts[1] + "/" + parts[2];
                if (parts.length == 3) {
                    send(exchange, 200, new JSONObject().put("full_name", repo).put("default_branch", BRANCH).toString());
                } else if (parts.length == 4 && "contents".equals(parts[3])) {
                    JSONArray list = new JSONArray();
                    TreeMap<String, String> entries = new TreeMap<>();
                    for (String file : files.keySet()) {
                        int slash = file.indexOf('/');
                        if (slash < 0) entries.put(file, "file"); else entries.put(file.substring(0, slash), "dir");
                    }
                    for (Map.Entry<String, String> e : entries.entrySet()) {
                        JSONObject item = new JSONObject().put("name", e.getKey()).put("path", e.getKey()).put("type", e.getValue());
                        if ("file".equals(e.getValue())) item.put("download_url", raw(repo, e.getKey()));
                        list.put(item);
                    }
                    send(exchange, 200, list.toString());
                } else if (parts.length > 4 && "contents".equals(parts[3])) {
                    String file = path.substring(("/repos/" + repo + "/contents/").length());
                    if (!files.containsKey(file)) { send(exchange, 404, "{\"message\":\"Not Found\"}"); return; }
                    send(exchange, 200, new JSONObject().put("name", file.substring(file.lastIndexOf('/') + 1))
                            .put("path", file).put("type", "file").put("download_url", raw(repo, file)).toString());
                } else {
                    send(exchange, 404, "{\"message\":\"Not Found\"}");
                }
            } else if (parts.length >= 4 && BRANCH.equals(parts[2])) {
                Map<String, String> files = repos.get(parts[0] + "/" + parts[1]);
                String file = path.substring(("/" + parts[0] + "/" + parts[1] + "/" + BRANCH + "/").length());
                String text = files == null ? null : files.get(file);
                if (text == null) send(exchange, 404, "404: Not Found"); else send(exchange, 200, text);
            } else {
                send(exchange, 404, "{\"message\":\"Not Found\"}");
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static String raw(String repo, String file) {
        return "https://raw.githubusercontent.com/" + repo + "/" + BRANCH + "/" + file;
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
