package com.lorsalix.shiyu.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for an OpenAI-compatible chat provider (the providers users enter), on 127.0.0.1.
 * GET /v1/models lists the models it was started with; POST .../chat/completions answers from the request:
 * the reply quotes the last user message ("收到：" + text; image parts as their size), streamed as SSE chunks when "stream" is true.
 * A wrong API key gets HTTP 401 with an OpenAI-style error body. Every request body is kept in {@link #requests}.
 * POST .../audio/transcriptions (OpenAI-style multipart: model, file) answers {"text": ...}, the uploaded recording's
 * bytes read as UTF-8 text (the tests' recordings hold the words spoken); its fields and size are kept in {@link #requests}.
 * With {@link #chunkDelayMillis} set, a streamed reply goes out chunk by chunk with that pause between chunks.
 */
public final class ChatServer implements AutoCloseable {
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final String apiKey;
    private final List<String> models;
    /** Pause between streamed chunks (0: the whole stream at once). */
    public volatile long chunkDelayMillis;

    public ChatServer(String apiKey, String... models) throws IOException {
        this.apiKey = apiKey;
        this.models = List.of(models);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base endpoint as a provider setting takes it, e.g. http://127.0.0.1:1234/v1 */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
    }

    /** The reply this server computes for a request's messages. */
    public static String replyFor(JSONArray messages) {
        for (int i = messages.length() - 1; i >= 0; i--) {
            JSONObject message = messages.optJSONObject(i);
            if (message != null && "user".equals(message.optString("role"))) return "收到：" + contentText(message.opt("content"));
        }
        return "收到";
    }

    /** A message's content as text: a string as it is; content parts joined, an image part as "[图片 N 字节]" (its data URL decoded). */
    public static String contentText(Object content) {
        if (!(content instanceof JSONArray)) return content == null ? "" : String.valueOf(content);
        StringBuilder text = new StringBuilder();
        JSONArray parts = (JSONArray) content;
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = parts.optJSONObject(i);
            if (part == null) continue;
            if ("image_url".equals(part.optString("type"))) {
                String url = part.optJSONObject("image_url").optString("url");
                text.append("[图片 ").append(Base64.getDecoder().decode(url.substring(url.indexOf(',') + 1)).length).append(" 字节]");
            } else text.append(part.optString("text"));
        }
        return text.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!("Bearer " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "application/json", new JSONObject().put("error", new JSONObject()
                        .put("message", "Incorrect API key provided").put("type", "invalid_request_error")).toString());
            } else if (path.endsWith("/models")) {
                JSONArray data = new JSONArray();
                for (String model : models) data.put(new JSONObject().put("id", model).put("object", "model"));
                send(exchange, 200, "application/json", new JSONObject().put("object", "list").put("data", data).toString());
            } else if (path.endsWith("/audio/transcriptions")) {
                JSONObject request = new JSONObject().put("path", path);
                byte[] audio = multipartFile(exchange, request);
                requests.add(request.put("bytes", audio == null ? 0 : audio.length));
                if (audio == null) send(exchange, 400, "application/json", new JSONObject().put("error", new JSONObject()
                        .put("message", "No file part in the request")).toString());
                else send(exchange, 200, "application/json", new JSONObject().put("text", new String(audio, StandardCharsets.UTF_8).trim()).toString());
            } else if (path.endsWith("/chat/completions")) {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                requests.add(request);
                String model = request.optString("model");
                if (!models.contains(model)) {
                    send(exchange, 404, "application/json", new JSONObject().put("error", new JSONObject()
                            .put("message", "The model `" + model + "` does not exist")).toString());
                    return;
                }
                String reply = replyFor(request.getJSONArray("messages"));
                if (request.optBoolean("stream") && chunkDelayMillis > 0) {
                    exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
                    exchange.sendResponseHeaders(200, 0);
                    try (OutputStream out = exchange.getResponseBody()) {
                        for (int i = 0; i < reply.length(); i += 4) {
                            JSONObject delta = new JSONObject().put("content", reply.substring(i, Math.min(reply.length(), i + 4)));
                            out.write(("data: " + new JSONObject().put("model", model).put("choices", new JSONArray()
                                    .put(new JSONObject().put("index", 0).put("delta", delta))) + "\n\n").getBytes(StandardCharsets.UTF_8));
                            out.flush();
                            Thread.sleep(chunkDelayMillis);
                        }
                        out.write("data: [DONE]\n\n".getBytes(StandardCharsets.UTF_8));
                    } catch (IOException | InterruptedException stopped) {
                        // the client went away (stopped generating)
                    }
                } else if (request.optBoolean("stream")) {
                    StringBuilder events = new StringBuilder();
                    for (int i = 0; i < reply.length(); i += 4) {
                        JSONObject delta = new JSONObject().put("content", reply.substring(i, Math.min(reply.length(), i + 4)));
                        events.append("data: ").append(new JSONObject().put("model", model).put("choices",
                                new JSONArray().put(new JSONObject().put("index", 0).put("delta", delta)))).append("\n\n");
                    }
                    events.append("data: [DONE]\n\n");
                    send(exchange, 200, "text/event-stream", events.toString());
                } else {
                    JSONObject message = new JSONObject().put("role", "assistant").put("content", reply);
                    send(exchange, 200, "application/json", new JSONObject().put("model", model).put("choices",
                            new JSONArray().put(new JSONObject().put("index", 0).put("message", message)
                                    .put("finish_reason", "stop"))).toString());
                }
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The bytes of a multipart request's file part; its other parts go into {@code fields} by name. */
    private static byte[] multipartFile(HttpExchange exchange, JSONObject fields) throws IOException, org.json.JSONException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String delimiter = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1); // one char per byte
        byte[] file = null;
        for (String part : body.split(Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) continue;
            byte[] value = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) file = value;
            else fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
        }
        return file;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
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
