package com.lorsalix.shiyu.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Bing's RSS search (https://www.bing.com/search?format=rss&q=...), on 127.0.0.1
 * (LocalHosts routes www.bing.com here). It builds three results from the query: titles and
 * descriptions that name the query and links under example.org made from it. Each query is kept in {@link #queries}.
 */
public final class BingServer implements AutoCloseable {
    public final List<String> queries = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public BingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = "";
        String raw = exchange.getRequestURI().getRawQuery();
        boolean rss = false;
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if ("q".equals(key)) query = value;
            if ("format".equals(key) && "rss".equals(value)) rss = true;
        }
        if (!"/search".equals(exchange.getRequestURI().getPath()) || !rss || query.isEmpty()) {
            send(exchange, 400, "text/plain", "bad request");
            return;
        }
        queries.add(query);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\"><channel><title>Bing: ")
                .append(escape(query)).append("</title>");
        String slug = URLEncoder.encode(query, StandardCharsets.UTF_8);
        for (int i = 1; i <= 3; i++) {
            xml.append("<item><title>").append(escape(query)).append(" - 结果 ").append(i).append("</title>")
                    .append("<link>https://example.org/").append(i).append("/").append(slug).append("</link>")
                    .append("<description>").append(escape("关于「" + query + "」的第 " + i + " 条资料，共 " + query.length() + " 字。"))
                    .append("</description></item>");
        }
        xml.append("</channel></rss>");
        send(exchange, 200, "application/rss+xml", xml.toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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
