/*
 * Turns an in-app character record into a SillyTavern card file, either as indented JSON or as a
 * PNG image carrying the card JSON. export gets the avatar bytes, reading them from the card's
 * path when none are passed in, and removes any old card text chunks from PNG input. It then
 * builds the card JSON with buildCard. For PNG output, ensurePng converts the avatar, or a drawn
 * placeholder, into a PNG, and embedCardData writes the "chara" chunk and an optional "ccv3" chunk
 * just before IEND. The file name is built from the card name, the format suffix and the
 * extension, and every member is static, so no state is shared beyond the constants.
 */
package com.lorsalix.shiyu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Exports in-app characters as SillyTavern V2/V3 cards.
 *
 * <p>PNG cards store Base64 JSON in tEXt chunks. JSON cards contain the same
 * card object with the avatar inline as a data URI.</p>
 */
final class CharacterCardExporter {

    /**
     * 32 MiB (33,554,432 bytes), checked both on a file's length and on bytes passed in directly;
     * it also keeps the int cast of the file length in readAvatar in range.
     */
    private static final int MAX_AVATAR_BYTES = 32 * 1024 * 1024;
    /**
     * Upper bound for the longest side after power-of-two subsampling in ensurePng.
     */
    private static final int MAX_DECODE_DIMENSION = 2048;
    /**
     * The standard eight-byte PNG signature; it is written at the start of every rebuilt PNG and
     * compared by isPng.
     */
    private static final byte[] PNG_SIGNATURE = {
            (byte) 0x89, (byte) 0x50, (byte) 0x4e, (byte) 0x47,
            (byte) 0x0d, (byte) 0x0a, (byte) 0x1a, (byte) 0x0a
    };

    /**
     * Each constant pairs the output MIME type and extension with a name suffix, while isPng and
     * isV3 choose the container and the card spec.
     */
    enum Format {
        JSON_V2("application/json", "json", "ccv2"),
        JSON_V3("application/json", "json", "ccv3"),
        PNG_V2("image/png", "png", "ccv2"),
        PNG_V3("image/png", "png", "ccv3");

        final String mimeType;
        final String extension;
        final String nameSuffix;

        Format(String mimeType, String extension, String nameSuffix) {
            this.mimeType = mimeType;
            this.extension = extension;
            this.nameSuffix = nameSuffix;
        }

        boolean isPng() {
            return this == PNG_V2 || this == PNG_V3;
        }

        boolean isV3() {
            return this == JSON_V3 || this == PNG_V3;
        }
    }

    /**
     * Result of an export; getBytes hands back the same array the exporter built, not a copy.
     */
    static final class ExportedFile {
        private final byte[] bytes;
        private final String mimeType;
        private final String extension;
        private final String suggestedFileName;
        private final Format format;

        ExportedFile(byte[] bytes, String mimeType, String extension, String suggestedFileName, Format format) {
            this.bytes = bytes;
            this.mimeType = mimeType;
            this.extension = extension;
            this.suggestedFileName = suggestedFileName;
            this.format = format;
        }

        byte[] getBytes() { return bytes; }
        String getMimeType() { return mimeType; }
        String getExtension() { return extension; }
        String getSuggestedFileName() { return suggestedFileName; }
        Format getFormat() { return format; }
    }

    private CharacterCardExporter() {
    }

    /**
     * Reads the avatar from the card's stored path and leaves the MIME type null, so it is
     * detected from the bytes; a null card reaches the other overload, which rejects it.
     */
    static ExportedFile export(MainActivity.Card card, Format format) throws IOException, JSONException {
        return export(card, format, readAvatar(card == null ? null : card.avatar), null);
    }

    static ExportedFile export(
            MainActivity.Card card,
            Format format,
            byte[] avatarBytes,
            String avatarMime
    ) throws IOException, JSONException {
        if (card == null) throw new IllegalArgumentException("card == null");
        if (format == null) throw new IllegalArgumentException("format == null");
        // The size limit is checked before any decoding or copying starts.
        if (avatarBytes != null && avatarBytes.length > MAX_AVATAR_BYTES) {
            throw new IOException("头像文件过大");
        }

        byte[] imageBytes = null;
        String imageMime = avatarMime;
        // An empty array is treated like no avatar at all.
        if (avatarBytes != null && avatarBytes.length > 0) {
            imageBytes = avatarBytes;
            imageMime = normalizeImageMime(avatarMime, imageBytes);
            // stripCardChunks throws if the PNG is truncated or has no IEND chunk, so a damaged
            // PNG avatar fails the whole export.
            if (isPng(imageBytes)) {
                // Source PNGs may already contain old SillyTavern metadata.
                // Preserve visual/ancillary chunks and regenerate only card text.
                imageBytes = stripCardChunks(imageBytes);
            }
        }

        byte[] fileBytes;
        if (format.isPng()) {
            byte[] png = ensurePng(imageBytes, card.name);
            // No data URI or extension is passed for PNG output, so the V3 icon asset there gets
            // ext "png" and the default URI; the V2 object is always embedded, and the V3 object
            // only for PNG_V3.
            JSONObject v2 = buildCard(card, false, null, null);
            JSONObject v3 = buildCard(card, true, null, null);
            fileBytes = embedCardData(png, v2, format.isV3() ? v3 : null);
        } else {
            String avatarUri = null;
            if (imageBytes != null) {
                // imageMime was already normalized above; if it is still not an image type,
                // sniffing runs again and yields the same result.
                avatarUri = "data:" + normalizeImageMime(imageMime, imageBytes)
                        + ";base64," + Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            }
            // imageExtension falls back to "png" for unrecognized bytes, so the V3 icon always
            // gets a non-null extension in the JSON path.
            JSONObject object = buildCard(card, format.isV3(), avatarUri, imageExtension(imageMime, imageBytes));
            fileBytes = object.toString(2).getBytes(StandardCharsets.UTF_8);
        }

        // Example: a card named "Alice" exported as PNG_V3 gives "Alice.ccv3.png"; Locale.ROOT
        // keeps the formatting independent of the device locale.
        String fileName = String.format(
                Locale.ROOT,
                "%s.%s.%s",
                safeFileName(card.name),
                format.nameSuffix,
                format.extension
        );
        return new ExportedFile(fileBytes, format.mimeType, format.extension, fileName, format);
    }

    /**
     * Fills one data object from the card fields and wraps it with the spec name and version; V2
     * and V3 share every data field, and V3 only adds group-only greetings and an assets list.
     */
    private static JSONObject buildCard(
            MainActivity.Card card,
            boolean v3,
            String avatarDataUri,
            String avatarExtension
    ) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("name", text(card.name));
        data.put("description", text(card.desc));
        data.put("personality", text(card.persona));
        // Scenario is always exported empty.
        data.put("scenario", "");
        data.put("first_mes", text(card.greeting));
        data.put("mes_example", text(card.exampleMessages));
        data.put("creator_notes", text(card.creatorNotes));
        data.put("system_prompt", text(card.systemPrompt));
        data.put("post_history_instructions", text(card.postHistoryInstructions));
        data.put("alternate_greetings", jsonArray(card.alternateGreetings));
        data.put("tags", jsonArray(card.tags));
        data.put("creator", text(card.creator));
        data.put("character_version", text(card.characterVersion));

        // When the raw extensions text is not a JSON object (invalid JSON, an array, a plain
        // string) the result is empty, and the raw text is kept under a separate key instead of
        // being lost.
        JSONObject extensions = jsonObject(card.rawExtensions);
        if (!text(card.rawExtensions).isEmpty() && extensions.length() == 0
                && !"{}".equals(text(card.rawExtensions).trim())) {
            extensions.put("shiyu_raw_extensions", card.rawExtensions);
        }
        // Each value is stored as parsed JSON when it parses, otherwise as the trimmed raw string.
        putParsedIfPresent(extensions, "regex_scripts", card.regexRules);
        putParsedIfPresent(extensions, "preset", card.preset);
        if (!text(card.frontend).isEmpty()) {
            extensions.put("frontend_html", card.frontend);
        }
        // The pat texts go both at the top level of extensions and inside the shiyu object,
        // overwriting any existing values under those keys.
        extensions.put("pat_self", text(card.patSelfText));
        extensions.put("pat_user", text(card.patUserText));
        // An existing "shiyu" object is reused and merged into; if "shiyu" holds a non-object,
        // non-null value, it is left untouched and the data goes under "shiyu_export" instead; a
        // missing or JSON-null "shiyu" is replaced by a fresh object.
        String shiyuKey = "shiyu";
        JSONObject shiyu = extensions.optJSONObject("shiyu");
        if (shiyu == null) {
            shiyu = new JSONObject();
            if (extensions.has("shiyu") && extensions.opt("shiyu") != JSONObject.NULL) {
                shiyuKey = "shiyu_export";
                shiyu = extensions.optJSONObject("shiyu_export");
                if (shiyu == null) shiyu = new JSONObject();
            }
        }
        shiyu.put("pat_self", text(card.patSelfText));
        shiyu.put("pat_user", text(card.patUserText));
        if (avatarDataUri != null) {
            shiyu.put("avatar_data_uri", avatarDataUri);
        }
        extensions.put(shiyuKey, shiyu);
        data.put("extensions", extensions);

        // A world book that is not valid JSON is exported as a plain string.
        if (!text(card.worldBook).isEmpty()) {
            data.put("character_book", parsedValue(card.worldBook));
        }

        if (v3) {
            data.put("group_only_greetings", new JSONArray());
            JSONArray assets = new JSONArray();
            JSONObject icon = new JSONObject();
            icon.put("type", "icon");
            icon.put("name", "main");
            // Without an inline avatar the icon falls back to the card's default image.
            icon.put("ext", avatarExtension == null ? "png" : avatarExtension);
            icon.put("uri", avatarDataUri == null ? "ccdefault:" : avatarDataUri);
            assets.put(icon);
            data.put("assets", assets);
        }

        return new JSONObject()
                .put("spec", v3 ? "chara_card_v3" : "chara_card_v2")
                .put("spec_version", v3 ? "3.0" : "2.0")
                .put("data", data);
    }

    private static void putParsedIfPresent(JSONObject object, String key, String raw) throws JSONException {
        if (!text(raw).isEmpty()) object.put(key, parsedValue(raw));
    }

    /**
     * Trims the input and returns the first JSON value the tokener reads; if parsing throws, the
     * trimmed text itself is returned, and empty input gives an empty string.
     */
    private static Object parsedValue(String raw) {
        String source = text(raw).trim();
        if (source.isEmpty()) return "";
        try {
            Object value = new JSONTokener(source).nextValue();
            return value == null ? source : value;
        } catch (JSONException ignored) {
            return source;
        }
    }

    /**
     * Re-parsing the object's text yields a fresh object that later puts can modify; any
     * non-object value gives an empty object.
     */
    private static JSONObject jsonObject(String raw) {
        Object value = parsedValue(raw);
        if (value instanceof JSONObject) {
            try { return new JSONObject(value.toString()); }
            catch (JSONException ignored) { return new JSONObject(); }
        }
        return new JSONObject();
    }

    /**
     * A JSON array is used as it is; otherwise the text is split on commas and newlines, and
     * blanks are dropped, e.g. "a, b\n\nc" becomes ["a","b","c"].
     */
    private static JSONArray jsonArray(String raw) {
        Object value = parsedValue(raw);
        if (value instanceof JSONArray) {
            try { return new JSONArray(value.toString()); }
            catch (JSONException ignored) { return new JSONArray(); }
        }
        JSONArray array = new JSONArray();
        String source = text(raw).trim();
        if (source.isEmpty() || "[]".equals(source)) return array;
        for (String item : source.split("[,\\n]")) {
            String trimmed = item.trim();
            if (!trimmed.isEmpty()) array.put(trimmed);
        }
        return array;
    }

    private static byte[] readAvatar(String rawPath) throws IOException {
        String source = text(rawPath).trim();
        if (source.isEmpty()) return null;
        String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
        File file = new File(path);
        if (!file.isFile()) return null;
        if (file.length() > MAX_AVATAR_BYTES) throw new IOException("头像文件过大");
        try (FileInputStream input = new FileInputStream(file);
             ByteArrayOutputStream output = new ByteArrayOutputStream((int) file.length())) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                if (read > 0) output.write(buffer, 0, read);
            }
            return output.toByteArray();
        }
    }

    /**
     * PNG input is only stripped of card chunks; any other format is decoded and re-encoded as
     * PNG, which drops its original metadata.
     */
    private static byte[] ensurePng(byte[] imageBytes, String name) throws IOException {
        if (imageBytes == null || imageBytes.length == 0) return placeholderPng(name);
        if (isPng(imageBytes)) return stripCardChunks(imageBytes);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Bounds-only decoding reads the dimensions without allocating pixels; zero or negative
        // sizes mean the bytes are not a decodable image.
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("无法读取角色头像");
        }

        BitmapFactory.Options decode = new BitmapFactory.Options();
        int sample = 1;
        int largest = Math.max(bounds.outWidth, bounds.outHeight);
        while (largest / sample > MAX_DECODE_DIMENSION) sample *= 2;
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, decode);
        if (bitmap == null) throw new IOException("无法读取角色头像");
        try {
            // Recycling in finally frees the pixel memory even when compression throws.
            return compressPng(bitmap);
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Draws a 512×512 avatar: a pale background, a centered circle of radius 176, and the name's
     * first character in uppercase, or "S" when the name is blank.
     */
    private static byte[] placeholderPng(String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(240, 235, 246));
        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(Color.rgb(126, 101, 144));
        canvas.drawCircle(256, 256, 176, circle);
        String initial = text(name).trim();
        if (initial.isEmpty()) initial = "S";
        else initial = initial.substring(0, 1).toUpperCase(Locale.ROOT);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        text.setTextSize(196);
        Paint.FontMetrics fm = text.getFontMetrics();
        // The ascent is negative and the descent positive, so subtracting half their sum centers
        // the glyph; with an ascent of -180 and a descent of 50, the baseline is at 256 + 65 =
        // 321.
        canvas.drawText(initial, 256, 256 - (fm.ascent + fm.descent) / 2f, text);
        try {
            return compressPng(bitmap);
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * The quality argument is ignored for lossless PNG; a false return from compress becomes an
     * IOException.
     */
    private static byte[] compressPng(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
            throw new IOException("头像转换为 PNG 失败");
        }
        return output.toByteArray();
    }

    /**
     * Copies the PNG chunk by chunk and inserts fresh "chara" and optional "ccv3" text chunks
     * directly before IEND, so IEND stays the final chunk; old card chunks are stripped first so
     * they are never duplicated.
     */
    private static byte[] embedCardData(byte[] basePng, JSONObject v2, JSONObject v3) throws IOException {
        byte[] input = stripCardChunks(basePng);
        ByteArrayOutputStream output = new ByteArrayOutputStream(input.length + 4096);
        boolean inserted = false;
        output.write(PNG_SIGNATURE, 0, PNG_SIGNATURE.length);
        int offset = PNG_SIGNATURE.length;
        // Every chunk has 12 bytes of overhead (length, type, CRC) around its data; the bounds
        // check uses long arithmetic so a huge declared length cannot overflow an int offset.
        while (offset + 12 <= input.length) {
            long lengthValue = readUnsignedInt(input, offset);
            if (lengthValue > Integer.MAX_VALUE || offset + 12L + lengthValue > input.length) {
                throw new IOException("PNG 数据损坏");
            }
            int length = (int) lengthValue;
            String type = new String(input, offset + 4, 4, StandardCharsets.US_ASCII);
            if ("IEND".equals(type)) {
                writeTextChunk(output, "chara", v2.toString());
                if (v3 != null) writeTextChunk(output, "ccv3", v3.toString());
                inserted = true;
            }
            output.write(input, offset, 12 + length);
            offset += 12 + length;
            // Any bytes after IEND are dropped.
            if ("IEND".equals(type)) break;
        }
        if (!inserted) throw new IOException("PNG 缺少 IEND 数据块");
        return output.toByteArray();
    }

    /**
     * Removes tEXt, iTXt and zTXt chunks whose keyword is "chara" or "ccv3" in any letter case,
     * and copies all other chunks unchanged with their CRCs; the result ends at IEND, and input
     * with no IEND throws.
     */
    private static byte[] stripCardChunks(byte[] png) throws IOException {
        if (!isPng(png)) throw new IOException("头像不是有效的 PNG");
        ByteArrayOutputStream output = new ByteArrayOutputStream(png.length);
        output.write(PNG_SIGNATURE, 0, PNG_SIGNATURE.length);
        int offset = PNG_SIGNATURE.length;
        while (offset + 12 <= png.length) {
            long lengthValue = readUnsignedInt(png, offset);
            if (lengthValue > Integer.MAX_VALUE || offset + 12L + lengthValue > png.length) {
                throw new IOException("PNG 数据损坏");
            }
            int length = (int) lengthValue;
            String type = new String(png, offset + 4, 4, StandardCharsets.US_ASCII);
            boolean remove = isTextChunk(type) && isCardKeyword(png, offset + 8, length);
            if (!remove) output.write(png, offset, 12 + length);
            offset += 12 + length;
            if ("IEND".equals(type)) return output.toByteArray();
        }
        throw new IOException("PNG 缺少 IEND 数据块");
    }

    private static boolean isTextChunk(String type) {
        return "tEXt".equals(type) || "iTXt".equals(type) || "zTXt".equals(type);
    }

    /**
     * The keyword is the Latin-1 text before the first NUL in the chunk data; a chunk with no NUL
     * is not treated as a card chunk.
     */
    private static boolean isCardKeyword(byte[] data, int start, int length) {
        int end = Math.min(data.length, start + length);
        int cursor = start;
        while (cursor < end && data[cursor] != 0) cursor++;
        if (cursor == end) return false;
        String keyword = new String(data, start, cursor - start, StandardCharsets.ISO_8859_1);
        return "chara".equalsIgnoreCase(keyword) || "ccv3".equalsIgnoreCase(keyword);
    }

    /**
     * Builds a chunk body of the keyword, a NUL byte and the Base64 of the UTF-8 JSON; the
     * separator byte is just the new array's zero default, left in place.
     */
    private static void writeTextChunk(ByteArrayOutputStream output, String keyword, String json) {
        byte[] encoded = Base64.encode(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        byte[] key = keyword.getBytes(StandardCharsets.ISO_8859_1);
        byte[] value = new byte[key.length + 1 + encoded.length];
        System.arraycopy(key, 0, value, 0, key.length);
        // Single NUL separates the text chunk keyword from its value.
        System.arraycopy(encoded, 0, value, key.length + 1, encoded.length);
        writeChunk(output, "tEXt", value);
    }

    /**
     * The length field counts only the data, while the CRC covers the type and the data; casting
     * the CRC to int keeps its low 32 bits for writing.
     */
    private static void writeChunk(ByteArrayOutputStream output, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(output, data.length);
        output.write(typeBytes, 0, typeBytes.length);
        output.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(output, (int) crc.getValue());
    }

    /**
     * Big-endian read; masking each byte prevents sign extension, so the result ranges from 0 to
     * 4294967295.
     */
    private static long readUnsignedInt(byte[] data, int offset) {
        return (((long) data[offset] & 0xffL) << 24)
                | (((long) data[offset + 1] & 0xffL) << 16)
                | (((long) data[offset + 2] & 0xffL) << 8)
                | ((long) data[offset + 3] & 0xffL);
    }

    private static void writeInt(ByteArrayOutputStream output, int value) {
        output.write((value >>> 24) & 0xff);
        output.write((value >>> 16) & 0xff);
        output.write((value >>> 8) & 0xff);
        output.write(value & 0xff);
    }

    private static boolean isPng(byte[] data) {
        return data != null && data.length >= PNG_SIGNATURE.length
                && Arrays.equals(Arrays.copyOf(data, PNG_SIGNATURE.length), PNG_SIGNATURE);
    }

    /**
     * A reported type starting with "image/" takes precedence (lowercased); otherwise the leading
     * bytes are checked for PNG, JPEG (FF D8), WebP (RIFF…WEBP) and GIF, in that order.
     */
    private static String normalizeImageMime(String reported, byte[] bytes) {
        String value = text(reported).trim().toLowerCase(Locale.ROOT);
        if (value.startsWith("image/")) return value;
        if (isPng(bytes)) return "image/png";
        if (bytes != null && bytes.length >= 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (bytes != null && bytes.length >= 12
                && bytes[0] == 'R' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == 'F'
                && bytes[8] == 'W' && bytes[9] == 'E' && bytes[10] == 'B' && bytes[11] == 'P') {
            return "image/webp";
        }
        if (bytes != null && bytes.length >= 6) {
            String header = new String(bytes, 0, 6, StandardCharsets.US_ASCII);
            if (header.startsWith("GIF8")) return "image/gif";
        }
        return "application/octet-stream";
    }

    /**
     * Anything that is not JPEG, WebP or GIF maps to "png", including unknown content.
     */
    private static String imageExtension(String reported, byte[] bytes) {
        String mime = normalizeImageMime(reported, bytes);
        if ("image/jpeg".equals(mime)) return "jpg";
        if ("image/webp".equals(mime)) return "webp";
        if ("image/gif".equals(mime)) return "gif";
        return "png";
    }

    /**
     * Replaces path separators, reserved characters and control characters with "_", strips
     * trailing dots and spaces, and caps the name at 80 characters; e.g. "a/b: c." becomes "a_b_
     * c".
     */
    private static String safeFileName(String value) {
        String name = text(value).trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
        name = name.replaceAll("[. ]+$", "");
        if (name.isEmpty()) name = "character";
        if (name.length() > 80) name = name.substring(0, 80).trim();
        return name.isEmpty() ? "character" : name;
    }

    /**
     * Maps null to the empty string so callers can trim and test without null checks.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
