/*
 * Keeps a catalogue of fixed downloadable models plus user-imported ones, and manages their files
 * in one app-private directory. Built-in specs come from a constant list, while imported specs
 * live as a JSON array in shared preferences and are merged in by models(). Downloads stream into
 * a ".part" file that can resume with an HTTP Range request and is then renamed into place.
 * Imports copy into a ".importing" temp file before renaming. Whether a model is installed is
 * worked out only from the file's presence and length, so no separate flag is stored.
 */
package com.lorsalix.shiyu;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.StatFs;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

final class LocalModelRepository {
    /**
     * Cap of 16 × 1024³ = 17,179,869,184 bytes. It is checked against the provider's reported size
     * and again while copying, because the reported size may be unknown.
     */
    private static final long MAX_IMPORT_BYTES = 16L * 1024L * 1024L * 1024L;

    /**
     * importModel refuses a new import once the stored list already holds this many entries.
     */
    private static final int MAX_IMPORTED_MODELS = 32;

    /**
     * expectedBytes is the minimum length installed() accepts, and it is the fallback progress
     * total when the server sends no Content-Length. Files are looked up by fileName alone, so two
     * entries sharing a fileName would share one file.
     */
    static final List<ModelSpec> MODELS = Arrays.asList(
            new ModelSpec("qwen25_05b_q4", "chat", "Qwen2.5 0.5B 中文小模型", "GGUF Q4_K_M，适合日常短聊天，建议至少 2 GB 可用内存", "约 500 MB", "qwen2.5-0.5b-instruct-q4_k_m.gguf", "https://huggingface.co/Qwen/Qwen2.5-0.5B-Instruct-GGUF/resolve/main/qwen2.5-0.5b-instruct-q4_k_m.gguf?download=true", 398_000_000L),
            new ModelSpec("qwen25_15b_q4", "chat", "Qwen2.5 1.5B 中文模型", "GGUF Q4_K_M，中文能力更强，建议至少 4 GB 可用内存", "约 1.0 GB", "qwen2.5-1.5b-instruct-q4_k_m.gguf", "https://huggingface.co/Qwen/Qwen2.5-1.5B-Instruct-GGUF/resolve/main/qwen2.5-1.5b-instruct-q4_k_m.gguf?download=true", 900_000_000L),
            new ModelSpec("qwen25_3b_q4", "chat", "Qwen2.5 3B 中文模型", "GGUF Q4_K_M，适合较长对话，建议至少 6 GB 可用内存", "约 2.0 GB", "qwen2.5-3b-instruct-q4_k_m.gguf", "https://huggingface.co/Qwen/Qwen2.5-3B-Instruct-GGUF/resolve/main/qwen2.5-3b-instruct-q4_k_m.gguf?download=true", 1_800_000_000L),
            new ModelSpec("qwen25_7b_q4", "chat", "Qwen2.5 7B 中文模型", "GGUF Q2_K，效果更完整，建议至少 8 GB 可用内存", "约 3.0 GB", "qwen2.5-7b-instruct-q2_k.gguf", "https://huggingface.co/Qwen/Qwen2.5-7B-Instruct-GGUF/resolve/main/qwen2.5-7b-instruct-q2_k.gguf?download=true", 2_900_000_000L),
            new ModelSpec("qwen3_06b_q4", "chat", "Qwen3 0.6B 中文模型", "GGUF Q8_0，体积小，适合低内存设备", "约 640 MB", "Qwen3-0.6B-Q8_0.gguf", "https://huggingface.co/Qwen/Qwen3-0.6B-GGUF/resolve/main/Qwen3-0.6B-Q8_0.gguf?download=true", 600_000_000L),
            new ModelSpec("llama32_1b_q4", "chat", "Llama 3.2 1B Instruct", "GGUF Q4_K_M，英文与多语言轻量模型，建议至少 3 GB 可用内存", "约 800 MB", "Llama-3.2-1B-Instruct-Q4_K_M.gguf", "https://huggingface.co/bartowski/Llama-3.2-1B-Instruct-GGUF/resolve/main/Llama-3.2-1B-Instruct-Q4_K_M.gguf?download=true", 700_000_000L),
            new ModelSpec("gemma3_1b_q4", "chat", "Google Gemma 3 1B IT", "Google 开源移动端模型，GGUF Q4_K_M，适合低内存设备上的多语言对话", "约 806 MB", "google_gemma-3-1b-it-Q4_K_M.gguf", "https://huggingface.co/bartowski/google_gemma-3-1b-it-GGUF/resolve/main/google_gemma-3-1b-it-Q4_K_M.gguf?download=true", 806_058_496L),
            new ModelSpec("phi35_mini_q4", "chat", "Phi-3.5 Mini Instruct", "GGUF Q4_K_M，推理能力较强，建议至少 6 GB 可用内存", "约 2.2 GB", "Phi-3.5-mini-instruct-Q4_K_M.gguf", "https://huggingface.co/bartowski/Phi-3.5-mini-instruct-GGUF/resolve/main/Phi-3.5-mini-instruct-Q4_K_M.gguf?download=true", 2_000_000_000L),
            new ModelSpec("sd15_q4", "image", "Stable Diffusion 1.5 本地生图", "GGUF Q4_0，可由 App 内置引擎直接生成图片，建议至少 6 GB 可用内存", "约 1.6 GB", "stable-diffusion-v1-5-pruned-emaonly-Q4_0.gguf", "https://huggingface.co/second-state/stable-diffusion-v1-5-GGUF/resolve/main/stable-diffusion-v1-5-pruned-emaonly-Q4_0.gguf?download=true", 1_566_768_416L),
            new ModelSpec("sd15_q41", "image", "Stable Diffusion 1.5 Q4_1", "GGUF Q4_1，画面细节略高，可由 App 内置引擎直接生成图片", "约 1.6 GB", "stable-diffusion-v1-5-pruned-emaonly-Q4_1.gguf", "https://huggingface.co/second-state/stable-diffusion-v1-5-GGUF/resolve/main/stable-diffusion-v1-5-pruned-emaonly-Q4_1.gguf?download=true", 1_591_364_896L),
            new ModelSpec("anything_v5", "image", "Anything V5.0", "SD1.5 二次元插画模型，适合角色立绘、动漫场景和风格化画面；建议使用具体英文标签提示词", "约 2.0 GB", "anything-v5.safetensors", "https://huggingface.co/genai-archive/anything-v5/resolve/main/anything-v5.safetensors?download=true", 2_132_626_102L),
            new ModelSpec("qteamix", "image", "QteaMix", "SD1.5 Q版模型，适合 chibi、可爱角色和卡通插画；提示词加入 chibi 通常更容易保持Q版比例", "约 2.4 GB", "QteaMix-fp16.safetensors", "https://huggingface.co/chenxluo/QteaMix/resolve/main/QteaMix-fp16.safetensors?download=true", 2_546_054_463L),
            new ModelSpec("absolute_reality_181", "image", "Absolute Reality 1.8.1", "SD1.5 写实模型，适合人物肖像、摄影和写实场景；光线、镜头和材质提示词会明显影响效果", "约 2.0 GB", "absolutereality_v181.safetensors", "https://huggingface.co/digiplay/AbsoluteReality_v1.8.1/resolve/main/absolutereality_v181.safetensors?download=true", 2_132_625_432L),
            new ModelSpec("chilloutmix_ni", "image", "ChilloutMix", "SD1.5 写实人像模型，适合人物、生活照和摄影风格；移动端优先使用 fp16 文件", "约 2.4 GB", "chilloutmix-Ni-ema-fp16.safetensors", "https://huggingface.co/swl-models/chilloutmix-ni/resolve/main/chilloutmix-Ni-ema-fp16.safetensors?download=true", 2_546_054_799L)
    );

    /**
     * During a transfer percent stays between 1 and 99; 100 is sent only after the file has been
     * installed.
     */
    interface Progress { void update(int percent, String message); }

    /**
     * kind is "chat" or "image". Imported specs carry an empty url and imported = true, which
     * makes delete() also drop their stored record.
     */
    static final class ModelSpec {
        final String id;
        final String kind;
        final String name;
        final String description;
        final String sizeLabel;
        final String fileName;
        final String url;
        final long expectedBytes;
        final boolean imported;

        /**
         * Used for catalogue entries, so imported defaults to false.
         */
        ModelSpec(String id, String kind, String name, String description, String sizeLabel, String fileName, String url, long expectedBytes) {
            this(id, kind, name, description, sizeLabel, fileName, url, expectedBytes, false);
        }

        ModelSpec(String id, String kind, String name, String description, String sizeLabel, String fileName, String url, long expectedBytes, boolean imported) {
            this.id = id;
            this.kind = kind;
            this.name = name;
            this.description = description;
            this.sizeLabel = sizeLabel;
            this.fileName = fileName;
            this.url = url;
            this.expectedBytes = expectedBytes;
            this.imported = imported;
        }
    }

    private LocalModelRepository() {}

    /**
     * Builds a fresh list each call, built-ins first and then imported entries re-read from
     * preferences. Callers can change it without touching MODELS, which Arrays.asList makes
     * fixed-size.
     */
    static List<ModelSpec> models(Context context) {
        List<ModelSpec> result = new ArrayList<>(MODELS);
        result.addAll(importedModels(context));
        return result;
    }

    /**
     * synchronized, so concurrent imports run the count check and the read-add-save of the
     * preference list one after another.
     */
    static synchronized ModelSpec importModel(Context context, Uri uri, String kind) throws Exception {
        if (uri == null) throw new IllegalArgumentException("请选择要导入的模型文件");
        if (!"chat".equals(kind) && !"image".equals(kind)) {
            throw new IllegalArgumentException("不支持的模型类型");
        }
        List<ModelSpec> imported = importedModels(context);
        if (imported.size() >= MAX_IMPORTED_MODELS) {
            throw new IllegalStateException("最多保存 " + MAX_IMPORTED_MODELS + " 个导入模型，请先删除不用的模型");
        }
        String displayName = queryDisplayName(context, uri);
        if (displayName.isEmpty()) displayName = "local-model";
        validateExtension(displayName, kind);
        // -1 means the provider gave no size. The checks below then skip the size and space tests,
        // and the copy loop still enforces the cap.
        long expected = querySize(context, uri);
        if (expected > MAX_IMPORT_BYTES) throw new IllegalArgumentException("模型文件不能超过 " + formatBytes(MAX_IMPORT_BYTES));
        File directory = directory(context);
        if (!directory.exists() && !directory.mkdirs()) throw new IllegalStateException("无法创建本地模型目录");
        if (expected > 0L && new StatFs(directory.getAbsolutePath()).getAvailableBytes() < expected) {
            throw new IllegalStateException("存储空间不足，需要至少 " + formatBytes(expected) + " 可用空间");
        }
        // Example: "My Model (v2).GGUF" gives extension ".gguf" and cleanBase "My_Model__v2_". The
        // file becomes "My_Model__v2_-" plus the last 8 UUID characters plus ".gguf".
        int dot = displayName.lastIndexOf('.');
        String extension = dot < 0 ? "" : displayName.substring(dot).toLowerCase(Locale.ROOT);
        // The prefix plus a random UUID keeps imported ids apart from catalogue ids and from each
        // other.
        String id = "imported_" + UUID.randomUUID().toString();
        String cleanBase = displayName.substring(0, dot < 0 ? displayName.length() : dot)
                .replaceAll("[^a-zA-Z0-9._-]", "_");
        if (cleanBase.isEmpty()) cleanBase = "local-model";
        if (cleanBase.length() > 80) cleanBase = cleanBase.substring(0, 80);
        // The random 8-character suffix stops two imports of the same file name from overwriting
        // each other.
        String fileName = cleanBase + "-" + id.substring(id.length() - 8) + extension;
        // Copying under a temp name means a failed or partial copy never appears under the final
        // file name.
        File temp = new File(directory, fileName + ".importing");
        File target = new File(directory, fileName);
        long bytes = 0L;
        try (InputStream input = context.getContentResolver().openInputStream(uri);
                FileOutputStream output = new FileOutputStream(temp)) {
            if (input == null) throw new IOException("无法读取所选文件");
            byte[] buffer = new byte[128 * 1024];
            int count;
            while ((count = input.read(buffer)) > 0) {
                // Written as bytes > MAX - count so that adding count can never overflow the long
                // before the comparison.
                if (bytes > MAX_IMPORT_BYTES - count) {
                    throw new IllegalArgumentException("模型文件不能超过 " + formatBytes(MAX_IMPORT_BYTES));
                }
                output.write(buffer, 0, count);
                bytes += count;
            }
            // Forces the data to disk before the rename makes the file visible as complete.
            output.getFD().sync();
        } catch (Exception exception) {
            temp.delete();
            throw exception;
        }
        // A stream that yields no bytes is rejected, and the temp file is discarded.
        if (bytes <= 0L) {
            temp.delete();
            throw new IOException("所选模型文件为空");
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("无法保存导入的模型文件");
        }
        // The shown name keeps the original display name with its extension. expectedBytes is the
        // byte count actually copied, so installed() holds while the file keeps that length.
        ModelSpec model = new ModelSpec(id, kind, displayName,
                "从本地文件导入 · " + ("chat".equals(kind) ? "对话模型" : "生图模型"),
                formatBytes(bytes), fileName, "", bytes, true);
        // If the record cannot be saved, the copied file is deleted so no file is left without an
        // entry.
        try {
            imported.add(model);
            saveImportedModels(context, imported);
        } catch (Exception exception) {
            target.delete();
            throw exception;
        }
        return model;
    }

    /**
     * Searches built-ins only, so an imported id returns null.
     */
    static ModelSpec find(String id) {
        for (ModelSpec model : MODELS) if (model.id.equals(id)) return model;
        return null;
    }

    /**
     * An installed model of the given kind that matches the request by id or fileName wins. If
     * there is no match and the request is empty or "stable-diffusion", the first installed model
     * of that kind in models() order is returned. Any other unmatched request gives null. kind
     * must be non-null.
     */
    static ModelSpec findInstalled(Context context, String requestedId, String kind) {
        ModelSpec firstInstalled = null;
        String requested = requestedId == null ? "" : requestedId.trim();
        for (ModelSpec model : models(context)) {
            if (!kind.equals(model.kind) || !installed(context, model)) continue;
            if (firstInstalled == null) firstInstalled = model;
            if (requested.equals(model.id) || requested.equals(model.fileName)) return model;
        }
        return "stable-diffusion".equals(requested) || requested.isEmpty()
                ? firstInstalled : null;
    }

    static File directory(Context context) { return new File(context.getFilesDir(), "local_models"); }
    /**
     * getName() strips any directory parts from fileName, so the path always stays directly inside
     * directory().
     */
    static File file(Context context, ModelSpec model) { return new File(directory(context), new File(model.fileName).getName()); }
    static File partialFile(Context context, ModelSpec model) { return new File(directory(context), new File(model.fileName).getName() + ".part"); }
    /**
     * A file shorter than expectedBytes counts as not installed.
     */
    static boolean installed(Context context, ModelSpec model) { File file = file(context, model); return file.isFile() && file.length() >= model.expectedBytes; }
    /**
     * Reports the final file's length when it exists, else the partial file's length, else 0.
     */
    static long downloadedBytes(Context context, ModelSpec model) { File file = file(context, model); if (file.isFile()) return file.length(); File part = partialFile(context, model); return part.isFile() ? part.length() : 0L; }
    /**
     * Deletes the final and partial files first, throwing if either exists but cannot be removed.
     * For an imported model it then drops every record with that id and saves the list.
     */
    static void delete(Context context, ModelSpec model) {
        File file = file(context, model); File part = partialFile(context, model);
        if (file.exists() && !file.delete()) throw new IllegalStateException("无法删除本地模型文件");
        if (part.exists() && !part.delete()) throw new IllegalStateException("无法删除未完成的模型文件");
        if (model.imported) {
            List<ModelSpec> imported = importedModels(context);
            // Walks backwards so removing an entry does not shift indices still to be visited.
            for (int index = imported.size() - 1; index >= 0; index--) {
                if (imported.get(index).id.equals(model.id)) imported.remove(index);
            }
            saveImportedModels(context, imported);
        }
    }

    /**
     * Rebuilds imported specs from preferences. It skips non-objects, empty ids or file names,
     * unknown kinds, and any id or file name already seen, so the first occurrence wins. A parse
     * failure returns whatever was collected before it.
     */
    private static List<ModelSpec> importedModels(Context context) {
        List<ModelSpec> result = new ArrayList<>();
        HashSet<String> ids = new HashSet<>();
        HashSet<String> fileNames = new HashSet<>();
        SharedPreferences preferences = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(preferences.getString("imported_local_models", "[]"));
            for (int index = 0; index < array.length(); index++) {
                JSONObject item = array.optJSONObject(index);
                if (item == null) continue;
                String id = item.optString("id");
                // getName() drops any stored directory parts, so a record cannot point outside the
                // model directory.
                String fileName = new File(item.optString("fileName")).getName();
                String kind = item.optString("kind");
                if (id.isEmpty() || fileName.isEmpty()
                        || (!"chat".equals(kind) && !"image".equals(kind))
                        || !ids.add(id) || !fileNames.add(fileName)) continue;
                long bytes = item.optLong("bytes", 0L);
                File file = new File(directory(context), fileName);
                // A missing or non-positive stored size falls back to the file's current length,
                // or stays 0 if there is no file.
                if (bytes <= 0L && file.isFile()) bytes = file.length();
                result.add(new ModelSpec(id, kind, item.optString("name", fileName),
                        "从本地文件导入 · " + ("chat".equals(kind) ? "对话模型" : "生图模型"),
                        formatBytes(bytes), fileName, "", bytes, true));
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * commit() writes synchronously and reports success. A false result and any JSON error both
     * surface as IllegalStateException.
     */
    private static void saveImportedModels(Context context, List<ModelSpec> models) {
        try {
            JSONArray array = new JSONArray();
            for (ModelSpec model : models) {
                array.put(new JSONObject().put("id", model.id).put("kind", model.kind)
                        .put("name", model.name).put("fileName", model.fileName)
                        .put("bytes", model.expectedBytes));
            }
            boolean saved = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE)
                    .edit().putString("imported_local_models", array.toString()).commit();
            if (!saved) throw new IllegalStateException("无法保存本地模型记录");
        } catch (Exception exception) {
            throw new IllegalStateException("无法保存本地模型记录", exception);
        }
    }

    /**
     * Uses the provider's DISPLAY_NAME and falls back to the URI's last path segment when the
     * query fails or returns no row. A row whose name is null yields "" without that fallback.
     */
    private static String queryDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String value = cursor.getString(0);
                return value == null ? "" : value.trim();
            }
        } catch (Exception ignored) {
        }
        String name = uri.getLastPathSegment();
        return name == null ? "" : name.trim();
    }

    /**
     * Negative reported sizes clamp to 0, which importModel treats like the -1 returned for an
     * unknown size.
     */
    private static long querySize(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return Math.max(0L, cursor.getLong(0));
            }
        } catch (Exception ignored) {
        }
        return -1L;
    }

    /**
     * The suffix test ignores case. Chat models accept only .gguf, while image models also accept
     * .safetensors and .ckpt.
     */
    private static void validateExtension(String fileName, String kind) {
        String normalized = fileName.toLowerCase(Locale.ROOT);
        String[] allowed = "chat".equals(kind)
                ? new String[]{".gguf"}
                : new String[]{".safetensors", ".ckpt", ".gguf"};
        for (String extension : allowed) {
            if (normalized.endsWith(extension)) return;
        }
        throw new IllegalArgumentException("不支持的模型文件格式");
    }

    static void download(Context context, ModelSpec model, Progress progress) throws Exception {
        File directory = directory(context);
        if (!directory.exists() && !directory.mkdirs()) throw new IllegalStateException("无法创建本地模型目录");
        File partial = partialFile(context, model);
        long existing = partial.isFile() ? partial.length() : 0L;
        // Free space must cover the remaining bytes, but never less than 256 MiB. Example:
        // expected 900,000,000 with 700,000,000 already present leaves 200,000,000, so 268,435,456
        // is required.
        long required = Math.max(256L * 1024L * 1024L, model.expectedBytes - existing);
        if (new StatFs(directory.getAbsolutePath()).getAvailableBytes() < required) {
            throw new IllegalStateException("存储空间不足，需要至少 " + formatBytes(required) + " 可用空间");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl(context, model)).openConnection();
        connection.setConnectTimeout(20_000);
        connection.setReadTimeout(120_000);
        connection.setRequestProperty("User-Agent", "ShiYu/0.8.1");
        // Asks the server to continue from the end of the existing partial file.
        if (existing > 0L) connection.setRequestProperty("Range", "bytes=" + existing + "-");
        int response = connection.getResponseCode();
        // A 416 with a partial already at full size means there is nothing left to fetch, so the
        // partial is installed directly.
        if (response == 416 && existing >= model.expectedBytes) { connection.disconnect(); installPartial(context, model, partial); progress.update(100, "模型已安装"); return; }
        // Appends only when the server honoured the range with 206. A plain 200 sends the whole
        // body, so the partial is truncated and rewritten from zero.
        boolean append = existing > 0L && response == 206;
        if (response < 200 || response >= 300) throw new IOException("模型下载 HTTP " + response);
        long current = append ? existing : 0L;
        long contentLength = 0L;
        try { contentLength = Long.parseLong(connection.getHeaderField("Content-Length")); } catch (Exception ignored) { }
        // For a 206, Content-Length covers only the rest, so the bytes already present are added.
        // Example: 700,000,000 + 200,000,000 = 900,000,000.
        long total = contentLength > 0L ? contentLength + current : model.expectedBytes;
        try (InputStream input = connection.getInputStream(); FileOutputStream output = new FileOutputStream(partial, append)) {
            byte[] buffer = new byte[128 * 1024];
            int count;
            long reported = 0L;
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
                current += count;
                // Progress is reported only after at least 1 MiB more has arrived since the last
                // report.
                if (current - reported >= 1024L * 1024L) {
                    reported = current;
                    // Capped at 99 so that 100 comes only after install. Example: 450,000,000 of
                    // 900,000,000 gives 50.
                    int percent = total > 0L ? (int) Math.min(99L, current * 100L / total) : 1;
                    progress.update(percent, "已下载 " + formatBytes(current) + (total > 0L ? " / " + formatBytes(total) : ""));
                }
            }
            output.getFD().sync();
        } finally { connection.disconnect(); }
        // The file must reach both the catalogue size and the server's total. A short file stays
        // as ".part" so the next call can resume it.
        long expectedAtLeast = Math.max(model.expectedBytes, total);
        if (partial.length() < expectedAtLeast) throw new IOException("下载文件不完整，已保留进度供下次继续");
        installPartial(context, model, partial);
        progress.update(100, "模型已安装");
    }

    /**
     * With no mirror set, the original URL is used. A mirror containing "{url}" gets the
     * URL-encoded original substituted in. Otherwise trailing slashes are trimmed: URLs on the
     * built-in host keep their path after the mirror (mirror "M/" and path "/a/b" give "M/a/b"),
     * and any other URL is appended whole after "/".
     */
    static String downloadUrl(Context context, ModelSpec model) {
        SharedPreferences preferences = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE);
        String mirror = preferences.getString("local_model_download_mirror", "");
        mirror = mirror == null ? "" : mirror.trim();
        if (mirror.isEmpty()) return model.url;
        if (mirror.contains("{url}")) return mirror.replace("{url}", Uri.encode(model.url));
        while (mirror.endsWith("/")) mirror = mirror.substring(0, mirror.length() - 1);
        String huggingFace = "https://huggingface.co";
        if (model.url.startsWith(huggingFace + "/")) return mirror + model.url.substring(huggingFace.length());
        return mirror + "/" + model.url;
    }

    /**
     * The old target is removed first because renameTo can fail when the destination already
     * exists.
     */
    private static void installPartial(Context context, ModelSpec model, File partial) throws Exception {
        File target = file(context, model);
        if (target.exists() && !target.delete()) throw new IOException("无法替换旧模型文件");
        if (!partial.renameTo(target)) throw new IOException("无法完成模型文件安装");
    }

    /**
     * Sizes of 1 GiB and up show one decimal in GB, and smaller ones show whole MB. Example:
     * 1,566,768,416 gives "1.5 GB" and 398,000,000 gives "380 MB". Locale.US keeps "." as the
     * decimal point.
     */
    static String formatBytes(long bytes) {
        return bytes >= 1024L * 1024L * 1024L ? String.format(Locale.US, "%.1f GB", bytes / 1073741824d) : String.format(Locale.US, "%.0f MB", bytes / 1048576d);
    }
}
