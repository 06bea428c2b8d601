package com.lorsalix.shiyu.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

/**
 * Stand-in for an OpenAI-compatible image API (POST /v1/images/generations), on 127.0.0.1.
 * It paints a PNG of the requested "size" (WxH) in one colour computed from the prompt
 * ({@link #colorFor}) and answers it as data[0].b64_json. A wrong API key gets HTTP 401.
 * Every request body is kept in {@link #requests}.
 */
public final class ImageServer implements AutoCloseable {
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final String apiKey;

    public ImageServer(String apiKey) throws IOException {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
    }

    /** The RGB colour painted for a prompt. */
    public static int colorFor(String prompt) {
        return prompt.hashCode() & 0xFFFFFF;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!("Bearer " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "{\"error\":{\"message\":\"Incorrect API key provided\"}}");
                return;
            }
            if (!exchange.getRequestURI().getPath().endsWith("/images/generations")) {
                send(exchange, 404, "{\"error\":{\"message\":\"not found\"}}");
                return;
            }
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(request);
            String[] size = request.optString("size", "256x256").split("x");
            int width = Integer.parseInt(size[0].trim());
            int height = Integer.parseInt(size[1].trim());
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            int color = colorFor(request.getString("prompt"));
            for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, color);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            JSONObject item = new JSONObject().put("b64_json", Base64.getEncoder().encodeToString(png.toByteArray()))
                    .put("revised_prompt", request.getString("prompt"));
            send(exchange, 200, new JSONObject().put("created", System.currentTimeMillis() / 1000)
                    .put("data", new JSONArray().put(item)).toString());
        } catch (Exception e) {
            send(exchange, 500, "{\"error\":{\"message\":\"" + e + "\"}}");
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
