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
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a remote MCP server (Streamable HTTP transport, JSON-RPC 2.0), on 127.0.0.1.
 * POST /mcp: "initialize" opens a session (Mcp-Session-Id header), notifications get 202, "tools/list"
 * names two tools and "tools/call" computes them: "add" sums numbers a and b, "reverse" reverses text.
 * tools/list answers as an SSE event, the rest as JSON, as servers of this transport may do either.
 * Requests without the bearer token it was started with (when one was given) get HTTP 401.
 * Every JSON-RPC method received is kept in {@link #methods}.
 */
public final class McpServer implements AutoCloseable {
    public final List<String> methods = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final String token;
    private final List<String> sessions = new CopyOnWriteArrayList<>();

    public McpServer(String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** http://127.0.0.1:port (the MCP endpoint is base() + "/mcp"). */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!token.isEmpty() && !("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "application/json", "{\"error\":\"unauthorized\"}", null);
                return;
            }
            if (!"/mcp".equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, "text/plain", "not found", null);
                return;
            }
            String session = exchange.getRequestHeaders().getFirst("Mcp-Session-Id");
            if ("DELETE".equals(exchange.getRequestMethod())) {
                sessions.remove(session);
                send(exchange, 200, "text/plain", "", null);
                return;
            }
            JSONObject message = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String method = message.optString("method");
            methods.add(method);
            if (!message.has("id")) {
                exchange.sendResponseHeaders(202, -1);
                exchange.close();
                return;
            }
            if (!"initialize".equals(method) && (session == null || !sessions.contains(session))) {
                send(exchange, 404, "application/json", "{\"error\":\"unknown session\"}", null);
                return;
            }
            JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", message.get("id"));
            JSONObject params = message.optJSONObject("params");
            switch (method) {
                case "initialize": {
                    String id = UUID.randomUUID().toString();
                    sessions.add(id);
                    reply.put("result", new JSONObject().put("protocolVersion", params.optString("protocolVersion"))
                            .put("capabilities", new JSONObject().put("tools", new JSONObject()))
                            .put("serverInfo", new JSONObject().put("name", "calc").put("version", "1.0")));
                    send(exchange, 200, "application/json", reply.toString(), id);
                    return;
                }
                case "tools/list":
                    reply.put("result", new JSONObject().put("tools", new JSONArray()
                            .put(tool("add", "Adds two numbers", new JSONObject().put("a", number()).put("b", number())))
                            .put(tool("reverse", "Reverses a text", new JSONObject().put("text", new JSONObject().put("type", "string"))))));
                    send(exchange, 200, "text/event-stream", "event: message\ndata: " + reply + "\n\n", null);
                    return;
                case "tools/call": {
                    JSONObject args = params.optJSONObject("arguments");
                    String name = params.optString("name");
                    String text;
                    boolean error = false;
                    if ("add".equals(name)) {
                        double sum = args.getDouble("a") + args.getDouble("b");
                        text = sum == Math.rint(sum) ? String.valueOf((long) sum) : String.valueOf(sum);
                    } else if ("reverse".equals(name)) {
                        text = new StringBuilder(args.optString("text")).reverse().toString();
                    } else {
                        text = "unknown tool: " + name;
                        error = true;
                    }
                    reply.put("result", new JSONObject().put("isError", error).put("content",
                            new JSONArray().put(new JSONObject().put("type", "text").put("text", text))));
                    break;
                }
                default:
                    reply.put("error", new JSONObject().put("code", -32601).put("message", "Method not found: " + method));
            }
            send(exchange, 200, "application/json", reply.toString(), null);
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e), null);
        }
    }

    private static JSONObject number() throws org.json.JSONException {
        return new JSONObject().put("type", "number");
    }

    private static JSONObject tool(String name, String description, JSONObject properties) throws org.json.JSONException {
        return new JSONObject().put("name", name).put("description", description)
                .put("inputSchema", new JSONObject().put("type", "object").put("properties", properties));
    }

    private static void send(HttpExchange exchange, int status, String type, String body, String session) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        if (session != null) exchange.getResponseHeaders().set("Mcp-Session-Id", session);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
