package com.lorsalix.shiyu;

import android.text.Html;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class BingSearchClient {
    private BingSearchClient() {}

    static String search(String query, int requestedResults) throws Exception {
        String keyword = query == null ? "" : query.trim();
        if (keyword.isEmpty()) throw new IllegalArgumentException("搜索关键词不能为空");
        int count = Math.max(1, Math.min(10, requestedResults));
        String encoded = URLEncoder.encode(keyword, StandardCharsets.UTF_8.name());
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "https://www.bing.com/search?format=rss&setlang=zh-Hans&q=" + encoded
        ).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(30_000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Accept", "application/rss+xml, application/xml, text/xml;q=0.9, */*;q=0.5");
            connection.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.6");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36 Chrome/124 Mobile Safari/537.36 ShiYu/" + BuildConfig.VERSION_NAME);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) throw new IllegalStateException("必应搜索 HTTP " + status);
            try (InputStream input = new BufferedInputStream(connection.getInputStream())) {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(input, "UTF-8");
                StringBuilder out = new StringBuilder();
                String tag = "";
                String title = "";
                String description = "";
                String link = "";
                boolean inItem = false;
                int parsed = 0;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                        if ("item".equalsIgnoreCase(tag)) {
                            inItem = true;
                            title = "";
                            description = "";
                            link = "";
                        }
                    } else if (event == XmlPullParser.TEXT && inItem) {
                        String text = parser.getText();
                        if ("title".equalsIgnoreCase(tag)) title += text;
                        else if ("link".equalsIgnoreCase(tag)) link += text;
                        else if ("description".equalsIgnoreCase(tag)) description += text;
                    } else if (event == XmlPullParser.END_TAG && "item".equalsIgnoreCase(parser.getName()) && inItem) {
                        inItem = false;
                        title = plain(title);
                        description = plain(description);
                        link = link.trim();
                        if (!title.isEmpty() || !description.isEmpty()) {
                            parsed++;
                            if (out.length() > 0) out.append('\n');
                            out.append(parsed).append(". ").append(title.isEmpty() ? "必应搜索结果" : title);
                            if (!description.isEmpty()) out.append("\n").append(clip(description, 900));
                            if (!link.isEmpty()) out.append("\n来源：").append(link);
                        }
                        if (parsed >= count) break;
                        tag = "";
                    } else if (event == XmlPullParser.END_TAG) {
                        tag = "";
                    }
                }
                if (out.length() == 0) throw new IllegalStateException("必应没有返回可识别的搜索结果");
                return out.toString();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String plain(String raw) {
        if (raw == null || raw.isEmpty()) return "";
        return Html.fromHtml(raw, Html.FROM_HTML_MODE_LEGACY).toString()
                .replace('\u00A0', ' ')
                .replaceAll("[\\t\\x0B\\f\\r ]+", " ")
                .replaceAll("\\n{3,}", "\n\n")
                .trim();
    }

    private static String clip(String text, int limit) {
        return text.length() > limit ? text.substring(0, limit) + "…" : text;
    }
}
