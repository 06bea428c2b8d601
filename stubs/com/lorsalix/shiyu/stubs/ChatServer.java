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
 * Each answer carries its "usage" (in a stream, on the last chunk before [DONE], as many compatible providers send it):
 * one prompt token per character of the request's messages, one completion token per character of the reply.
 * With {@link #chunkDelayMillis} set, a streamed reply goes out chunk by chunk with that pause between chunks.
 * A request offering "tools" whose last user message names one gets a "tool_calls" answer: number parameters take the
 * message's numbers in order, text parameters the words after the tool's name; after a "tool" message the reply
 * gives that tool's result ("工具结果：" + content). POST .../embeddings answers each input text with a vector
 * computed from its characters (counts in 256 buckets, normalised), so texts sharing characters are similar.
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
        JSONObject last = messages.optJSONObject(messages.length() - 1);
        if (last != null && "tool".equals(last.optString("role"))) return "工具结果：" + last.optString("content");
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
                JSONObject call = toolCall(request);
                if (call != null) {
                    JSONObject message = new JSONObject().put("role", "assistant").put("content", JSONObject.NULL)
                            .put("tool_calls", new JSONArray().put(call));
                    send(exchange, 200, "application/json", new JSONObject().put("model", model).put("choices",
                            new JSONArray().put(new JSONObject().put("index", 0).put("message", message)
                                    .put("finish_reason", "tool_calls"))).toString());
                    return;
                }
                String reply = replyFor(request.getJSONArray("messages"));
                String usage = "data: " + new JSONObject().put("model", model).put("choices", new JSONArray())
                        .put("usage", usage(request.getJSONArray("messages"), reply)) + "\n\n";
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
                        out.write((usage + "data: [DONE]\n\n").getBytes(StandardCharsets.UTF_8));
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
                    events.append(usage).append("data: [DONE]\n\n");
                    send(exchange, 200, "text/event-stream", events.toString());
                } else {
                    JSONObject message = new JSONObject().put("role", "assistant").put("content", reply);
                    send(exchange, 200, "application/json", new JSONObject().put("model", model).put("choices",
                            new JSONArray().put(new JSONObject().put("index", 0).put("message", message)
                                    .put("finish_reason", "stop"))).put("usage", usage(request.getJSONArray("messages"), reply)).toString());
                }
            } else if (path.endsWith("/embeddings")) {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONArray input = request.optJSONArray("input");
                if (input == null) input = new JSONArray().put(request.optString("input"));
                JSONArray data = new JSONArray();
                for (int i = 0; i < input.length(); i++) {
                    double[] vector = new double[256];
                    double norm = 0;
                    for (int c : input.optString(i).codePoints().filter(Character::isLetterOrDigit).toArray()) vector[c % 256]++;
                    for (double v : vector) norm += v * v;
                    JSONArray embedding = new JSONArray();
                    for (double v : vector) embedding.put(norm == 0 ? 0 : v / Math.sqrt(norm));
                    data.put(new JSONObject().put("object", "embedding").put("index", i).put("embedding", embedding));
                }
                send(exchange, 200, "application/json", new JSONObject().put("object", "list").put("data", data)
                        .put("model", request.optString("model")).toString());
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

    private static JSONObject usage(JSONArray messages, String reply) throws org.json.JSONException {
        int prompt = 0;
        for (int i = 0; i < messages.length(); i++) prompt += messages.getJSONObject(i).optString("content").length();
        return new JSONObject().put("prompt_tokens", prompt).put("completion_tokens", reply.length())
                .put("total_tokens", prompt + reply.length());
    }

    /** The call of the offered tool the last user message names, its arguments taken from that message; null when none. */
    private static JSONObject toolCall(JSONObject request) throws org.json.JSONException {
        JSONArray tools = request.optJSONArray("tools");
        JSONArray messages = request.getJSONArray("messages");
        JSONObject last = messages.optJSONObject(messages.length() - 1);
        if (tools == null || last == null || !"user".equals(last.optString("role"))) return null;
        String text = last.optString("content");
        for (int i = 0; i < tools.length(); i++) {
            JSONObject function = tools.getJSONObject(i).getJSONObject("function");
            String name = function.getString("name");
            int at = text.indexOf(name);
            if (at < 0) continue;
            java.util.regex.Matcher numbers = java.util.regex.Pattern.compile("-?\\d+(\\.\\d+)?").matcher(text);
            JSONObject properties = function.optJSONObject("parameters") == null ? null : function.getJSONObject("parameters").optJSONObject("properties");
            JSONObject arguments = new JSONObject();
            for (java.util.Iterator<String> keys = properties == null ? java.util.Collections.emptyIterator() : properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String type = properties.getJSONObject(key).optString("type");
                if ("number".equals(type) || "integer".equals(type)) arguments.put(key, numbers.find() ? Double.parseDouble(numbers.group()) : 0);
                else arguments.put(key, text.substring(at + name.length()).trim());
            }
            return new JSONObject().put("id", "call_" + i).put("type", "function")
                    .put("function", new JSONObject().put("name", name).put("arguments", arguments.toString()));
        }
        return null;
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
