package com.lorsalix.shiyu.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the NetEase Cloud Music web API (https://music.163.com, reached through {@link LocalHosts}), on 127.0.0.1.
 * It serves a small catalogue: /api/search/get/web matches the query against title, artist and album;
 * /api/song/enhance/player/url gives each requested id a stream URL on this server (/audio/&lt;id&gt;.mp3);
 * /api/song/lyric gives an LRC text with one line every ten seconds, made from the song's title.
 * Unknown ids get code 404, as the real API answers.
 * Accounts are the ones the test added: /api/nuser/account/get finds the user by the MUSIC_U value of the request's
 * cookie (no profile without one); /api/user/playlist and /api/v6/playlist/detail answer from the playlists the test
 * gave the user; /api/v1/play/record lists the songs whose stream URL that user's cookie asked for, most played first.
 */
public final class NeteaseServer implements AutoCloseable {
    /** id -> {title, artist, album, seconds} */
    public static final Map<Long, String[]> CATALOGUE = new LinkedHashMap<>();

    static {
        CATALOGUE.put(186016L, new String[] {"晴天", "周杰伦", "叶惠美", "269"});
        CATALOGUE.put(185811L, new String[] {"七里香", "周杰伦", "七里香", "299"});
        CATALOGUE.put(29947420L, new String[] {"平凡之路", "朴树", "猎户星座", "301"});
        CATALOGUE.put(25706282L, new String[] {"夜空中最亮的星", "逃跑计划", "世界", "252"});
    }

    private final HttpServer server;
    /** MUSIC_U -> {userId, nickname} */
    private final Map<String, Object[]> users = new ConcurrentHashMap<>();
    /** playlist id -> {userId, name, song ids} */
    private final Map<Long, Object[]> playlists = new ConcurrentHashMap<>();
    /** userId -> (song id -> plays) */
    private final Map<Long, Map<Long, Integer>> plays = new ConcurrentHashMap<>();

    /** An account, signed in when a request's cookie carries MUSIC_U=[musicU]. */
    public void addUser(String musicU, long userId, String nickname) {
        users.put(musicU, new Object[] {userId, nickname});
    }

    /** A playlist of [userId] holding catalogue songs. */
    public void addPlaylist(long userId, long playlistId, String name, long... songIds) {
        playlists.put(playlistId, new Object[] {userId, name, songIds});
    }

    public NeteaseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** What LocalHosts routes music.163.com to, e.g. http://127.0.0.1:1234 */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The LRC the server gives a song: "[mm:ss.00]title · line n", every ten seconds. */
    public static String lyricFor(String title, int seconds) {
        StringBuilder lrc = new StringBuilder("[ti:" + title + "]\n");
        for (int t = 0, n = 1; t < seconds; t += 10, n++) {
            lrc.append(String.format(Locale.ROOT, "[%02d:%02d.00]%s · 第%d句\n", t / 60, t % 60, title, n));
        }
        return lrc.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JSONObject body;
            Object[] user = user(exchange.getRequestHeaders().getFirst("Cookie"));
            if (path.equals("/api/nuser/account/get")) {
                body = new JSONObject().put("code", 200).put("profile", user == null ? JSONObject.NULL
                        : new JSONObject().put("userId", user[0]).put("nickname", user[1]));
            } else if (path.equals("/api/user/playlist")) {
                long uid = Long.parseLong(query.getOrDefault("uid", "0"));
                JSONArray rows = new JSONArray();
                for (Map.Entry<Long, Object[]> list : playlists.entrySet()) {
                    if ((long) list.getValue()[0] == uid) rows.put(new JSONObject().put("id", list.getKey()).put("name", list.getValue()[1])
                            .put("coverImgUrl", "").put("trackCount", ((long[]) list.getValue()[2]).length).put("userId", uid));
                }
                body = new JSONObject().put("code", 200).put("playlist", rows);
            } else if (path.equals("/api/v6/playlist/detail")) {
                Object[] list = playlists.get(Long.parseLong(query.getOrDefault("id", "0")));
                JSONArray tracks = new JSONArray();
                if (list != null) for (long id : (long[]) list[2]) if (CATALOGUE.containsKey(id)) tracks.put(songJson(id, CATALOGUE.get(id)));
                body = list == null ? new JSONObject().put("code", 404).put("msg", "no such playlist")
                        : new JSONObject().put("code", 200).put("playlist", new JSONObject().put("name", list[1]).put("trackCount", tracks.length()).put("tracks", tracks));
            } else if (path.equals("/api/v1/play/record")) {
                JSONArray week = new JSONArray();
                plays.getOrDefault(Long.parseLong(query.getOrDefault("uid", "0")), Map.of()).entrySet().stream()
                        .sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
                            try {
                                week.put(new JSONObject().put("playCount", e.getValue()).put("song", songJson(e.getKey(), CATALOGUE.get(e.getKey()))));
                            } catch (Exception ignored) { }
                        });
                body = new JSONObject().put("code", 200).put("weekData", week);
            } else if (path.equals("/api/search/get/web")) {
                String words = query.getOrDefault("s", "").trim().toLowerCase(Locale.ROOT);
                JSONArray songs = new JSONArray();
                for (Map.Entry<Long, String[]> song : CATALOGUE.entrySet()) {
                    String[] s = song.getValue();
                    String haystack = (s[0] + " " + s[1] + " " + s[2]).toLowerCase(Locale.ROOT);
                    if (!words.isEmpty() && haystack.contains(words)) songs.put(songJson(song.getKey(), s));
                }
                body = new JSONObject().put("code", 200).put("result", new JSONObject().put("songs", songs).put("songCount", songs.length()));
            } else if (path.equals("/api/song/enhance/player/url")) {
                JSONArray ids = new JSONArray(query.getOrDefault("ids", "[]"));
                JSONArray data = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    long id = ids.getLong(i);
                    if (user != null && CATALOGUE.containsKey(id)) plays.computeIfAbsent((Long) user[0], k -> new ConcurrentHashMap<>()).merge(id, 1, Integer::sum);
                    data.put(new JSONObject().put("id", id).put("code", CATALOGUE.containsKey(id) ? 200 : 404)
                            .put("url", CATALOGUE.containsKey(id) ? base() + "/audio/" + id + ".mp3" : JSONObject.NULL));
                }
                body = new JSONObject().put("code", 200).put("data", data);
            } else if (path.equals("/api/song/lyric")) {
                String[] s = CATALOGUE.get(Long.parseLong(query.getOrDefault("id", "0")));
                body = s == null ? new JSONObject().put("code", 404).put("msg", "no such song")
                        : new JSONObject().put("code", 200).put("lrc", new JSONObject().put("lyric", lyricFor(s[0], Integer.parseInt(s[3]))));
            } else if (path.startsWith("/audio/")) {
                send(exchange, 200, "audio/mpeg", new byte[1024]);
                return;
            } else {
                body = new JSONObject().put("code", 404).put("msg", "not found: " + path);
            }
            send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The account whose MUSIC_U the cookie carries, or null. */
    private Object[] user(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("MUSIC_U")) return users.get(pair[1]);
        }
        return null;
    }

    private static JSONObject songJson(long id, String[] s) throws Exception {
        return new JSONObject().put("id", id).put("name", s[0]).put("duration", Long.parseLong(s[3]) * 1000L)
                .put("artists", new JSONArray().put(new JSONObject().put("name", s[1])))
                .put("album", new JSONObject().put("name", s[2]).put("picUrl", ""));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override public void close() {
        server.stop(0);
    }
}
