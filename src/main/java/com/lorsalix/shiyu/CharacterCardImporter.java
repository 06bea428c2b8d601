package com.lorsalix.shiyu;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads SillyTavern V1/V2/V3 character cards: PNG files with Base64 JSON in tEXt chunks ("ccv3" preferred
 * over "chara") and JSON files. The reverse of {@link CharacterCardExporter}.
 */
final class CharacterCardImporter {

    private static final byte[] PNG_SIGNATURE = {
            (byte) 0x89, (byte) 0x50, (byte) 0x4e, (byte) 0x47,
            (byte) 0x0d, (byte) 0x0a, (byte) 0x1a, (byte) 0x0a
    };

    private CharacterCardImporter() {
    }

    /** The card in bytes (a PNG or JSON card); its avatar is written into avatarDir as avatar_<id>.png/.<ext>. */
    static MainActivity.Card read(byte[] bytes, File avatarDir) throws IOException, JSONException {
        if (bytes == null || bytes.length == 0) throw new IOException("文件为空");
        MainActivity.Card card;
        if (isPng(bytes)) {
            String json = cardText(bytes);
            if (json == null) throw new IOException("PNG 中没有角色卡数据");
            card = fromJson(new JSONObject(json));
            if (avatarDir != null) card.avatar = writeAvatar(avatarDir, card.id, "png", bytes);
        } else {
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            if (!text.startsWith("{")) throw new IOException("无法识别的角色卡文件");
            JSONObject root = new JSONObject(text);
            card = fromJson(root);
            String dataUri = avatarDataUri(root);
            if (dataUri != null && avatarDir != null) {
                int comma = dataUri.indexOf(',');
                String mime = dataUri.substring(5, Math.max(5, dataUri.indexOf(';')));
                byte[] image = Base64.decode(dataUri.substring(comma + 1), Base64.DEFAULT);
                card.avatar = writeAvatar(avatarDir, card.id, mime.endsWith("png") ? "png" : mime.endsWith("webp") ? "webp" : "jpg", image);
            }
        }
        if (card.name.trim().isEmpty()) throw new IOException("角色卡缺少名称");
        return card;
    }

    /** Card fields from a V2/V3 object ({spec, data}) or a V1 object (fields at the top). */
    static MainActivity.Card fromJson(JSONObject root) {
        JSONObject data = root.optJSONObject("data");
        if (data == null) data = root;
        MainActivity.Card card = new MainActivity.Card();
        card.name = data.optString("name", data.optString("char_name"));
        card.desc = data.optString("description");
        card.persona = data.optString("personality", data.optString("char_persona"));
        card.greeting = data.optString("first_mes", data.optString("char_greeting"));
        card.exampleMessages = data.optString("mes_example", data.optString("example_dialogue"));
        card.creatorNotes = data.optString("creator_notes");
        card.systemPrompt = data.optString("system_prompt");
        card.postHistoryInstructions = data.optString("post_history_instructions");
        card.alternateGreetings = listText(data.opt("alternate_greetings"));
        card.tags = listText(data.opt("tags"));
        card.creator = data.optString("creator");
        card.characterVersion = data.optString("character_version");
        Object book = data.opt("character_book");
        card.worldBook = book == null || book == JSONObject.NULL ? "" : String.valueOf(book);

        JSONObject extensions = data.optJSONObject("extensions");
        if (extensions == null) extensions = new JSONObject();
        JSONObject shiyu = extensions.optJSONObject("shiyu");
        if (shiyu == null) shiyu = new JSONObject();
        card.regexRules = valueText(extensions.opt("regex_scripts"));
        card.preset = valueText(extensions.opt("preset"));
        card.frontend = extensions.optString("frontend_html");
        card.patSelfText = shiyu.optString("pat_self", extensions.optString("pat_self", card.patSelfText));
        card.patUserText = shiyu.optString("pat_user", extensions.optString("pat_user", card.patUserText));
        if (card.patSelfText.trim().isEmpty()) card.patSelfText = "肩膀";
        if (card.patUserText.trim().isEmpty()) card.patUserText = "肩膀";

        if (extensions.has("shiyu_raw_extensions")) {
            card.rawExtensions = extensions.optString("shiyu_raw_extensions");
        } else {
            JSONObject rest = new JSONObject();
            for (Iterator<String> keys = extensions.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.equals("regex_scripts") || key.equals("preset") || key.equals("frontend_html")
                        || key.equals("pat_self") || key.equals("pat_user") || key.equals("shiyu")) continue;
                try {
                    rest.put(key, extensions.opt(key));
                } catch (JSONException ignored) {
                    // keys of a parsed object are valid
                }
            }
            card.rawExtensions = rest.length() == 0 ? "" : rest.toString();
        }
        return card;
    }

    /** The JSON text of the card in a PNG: the "ccv3" chunk if there is one, else "chara"; null when none. */
    static String cardText(byte[] png) throws IOException {
        String chara = null;
        int offset = PNG_SIGNATURE.length;
        while (offset + 12 <= png.length) {
            long length = ((png[offset] & 0xffL) << 24) | ((png[offset + 1] & 0xffL) << 16)
                    | ((png[offset + 2] & 0xffL) << 8) | (png[offset + 3] & 0xffL);
            if (offset + 12L + length > png.length) throw new IOException("PNG 数据损坏");
            String type = new String(png, offset + 4, 4, StandardCharsets.US_ASCII);
            if ("tEXt".equals(type)) {
                int start = offset + 8;
                int end = start + (int) length;
                int nul = start;
                while (nul < end && png[nul] != 0) nul++;
                if (nul < end) {
                    String keyword = new String(png, start, nul - start, StandardCharsets.ISO_8859_1);
                    String value = new String(png, nul + 1, end - nul - 1, StandardCharsets.ISO_8859_1);
                    if ("ccv3".equalsIgnoreCase(keyword)) return decode(value);
                    if ("chara".equalsIgnoreCase(keyword)) chara = decode(value);
                }
            }
            if ("IEND".equals(type)) break;
            offset += 12 + (int) length;
        }
        return chara;
    }

    static boolean isPng(byte[] data) {
        if (data.length < PNG_SIGNATURE.length) return false;
        for (int i = 0; i < PNG_SIGNATURE.length; i++) if (data[i] != PNG_SIGNATURE[i]) return false;
        return true;
    }

    private static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    private static String avatarDataUri(JSONObject root) {
        JSONObject data = root.optJSONObject("data");
        if (data == null) return null;
        JSONObject extensions = data.optJSONObject("extensions");
        JSONObject shiyu = extensions == null ? null : extensions.optJSONObject("shiyu");
        String uri = shiyu == null ? "" : shiyu.optString("avatar_data_uri");
        JSONArray assets = data.optJSONArray("assets");
        for (int i = 0; uri.isEmpty() && assets != null && i < assets.length(); i++) {
            JSONObject asset = assets.optJSONObject(i);
            if (asset != null && "icon".equals(asset.optString("type"))) uri = asset.optString("uri");
        }
        return uri.startsWith("data:image/") && uri.contains(";base64,") ? uri : null;
    }

    /** A list as the card keeps it: the JSON array's text, "" when empty. */
    private static String listText(Object value) {
        if (value instanceof JSONArray) return ((JSONArray) value).length() == 0 ? "" : value.toString();
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    private static String valueText(Object value) {
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    private static String writeAvatar(File dir, String id, String extension, byte[] bytes) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("无法保存头像");
        File file = new File(dir, "avatar_" + id + "." + extension);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getAbsolutePath();
    }
}
