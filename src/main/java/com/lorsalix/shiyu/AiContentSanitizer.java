package com.lorsalix.shiyu;

import android.text.Html;

import java.util.ArrayList;
import java.util.Locale;

final class AiContentSanitizer {
    private AiContentSanitizer() {}

    static String moment(String raw) {
        String text = raw == null ? "" : raw.trim();
        text = text.replaceAll("(?is)^```(?:html|xml|markdown)?\\s*", "")
                .replaceAll("(?is)\\s*```$", "")
                .replaceAll("(?is)<(?:script|style)[^>]*>.*?</(?:script|style)>", "");
        if (text.indexOf('<') >= 0 && text.indexOf('>') > text.indexOf('<')) {
            text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
        }
        text = text.replaceAll("(?m)^[ \\t]*(?:assistant|角色|动态)\\s*[：:]\\s*", "")
                .replaceAll("\\[(?:发布朋友圈|发送表情|拍一拍|设置拍一拍)[^\\]]*\\]", "")
                .replace('\u00A0', ' ')
                .trim();
        String[] blocks = text.split("(?:\\r?\\n){2,}");
        ArrayList<String> kept = new ArrayList<>();
        boolean seenChinese = false;
        for (String block : blocks) {
            String normalized = block.replaceAll("[ \\t]+", " ")
                    .replaceAll(" *\\r?\\n *", "\n")
                    .trim();
            if (normalized.isEmpty()) continue;
            String lower = normalized.toLowerCase(Locale.ROOT);
            if (lower.matches("(?s).*(?:of course|let me know|under \\d+ words|no actions or narrations|system prompt|use spaces instead|ready to chat).*")) {
                break;
            }
            int letters = 0, latin = 0, han = 0;
            for (int offset = 0; offset < normalized.length(); ) {
                int cp = normalized.codePointAt(offset);
                offset += Character.charCount(cp);
                if (Character.isLetter(cp)) {
                    letters++;
                    if (cp < 0x80) latin++;
                    if ((cp >= 0x3400 && cp <= 0x4DBF)
                            || (cp >= 0x4E00 && cp <= 0x9FFF)
                            || (cp >= 0xF900 && cp <= 0xFAFF)) {
                        han++;
                    }
                }
            }
            // Once Chinese text has appeared, a mostly-Latin block ends the content.
            if (seenChinese && letters >= 12 && latin * 100 / Math.max(1, letters) >= 80) break;
            kept.add(normalized);
            seenChinese |= han > 0;
        }
        return truncateCodePoints(String.join("\n\n", kept).trim(), 180);
    }
    static String comment(String raw) {
        String cleaned = moment(raw).replaceAll("(?:\\r?\\n)+", " ").trim();
        return truncateCodePoints(cleaned, 80);
    }

    private static String truncateCodePoints(String value, int limit) {
        if (value.codePointCount(0, value.length()) <= limit) return value;
        int end = value.offsetByCodePoints(0, limit);
        return value.substring(0, end).trim();
    }
}
