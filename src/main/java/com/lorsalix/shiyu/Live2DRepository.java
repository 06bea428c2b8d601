package com.lorsalix.shiyu;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Live2D files of the desktop pet: the Cubism Core runtime and the imported models.
 *
 * <p>The Cubism Core is Live2D's own runtime and is downloaded from Live2D's host on the user's request,
 * never bundled. This build has no Live2D renderer (the Cubism runtime is native and can't be had here):
 * the downloaded runtime is only stored, and the pet shows the role's avatar.</p>
 */
final class Live2DRepository {
    static final String CORE_URL = "https://cubism.live2d.com/sdk-web/cubismcore/live2dcubismcore.min.js";
    /** Optional setting pointing the Core download at another host (a mirror, or a stand-in in tests). */
    static final String KEY_CORE_URL = "live2d_core_url";
    private static final String KEY_SELECTED_MODEL = "live2d_selected_model";
    private static final String CORE_FILE = "live2dcubismcore.min.js";
    private static final long MAX_CORE_BYTES = 20L * 1024L * 1024L;

    interface Progress {
        void update(int percent, String stage);
    }

    static final class ModelInfo {
        final String id, name;
        ModelInfo(String id, String name) {
            this.id = id; this.name = name;
        }
    }

    private Live2DRepository() {}

    static File runtimeFile(Context context) {
        return new File(context.getFilesDir(), "live2d/core/" + CORE_FILE);
    }

    static boolean hasRuntime(Context context) {
        return runtimeFile(context).length() > 0L;
    }

    static void downloadRuntime(Context context, Progress progress) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE);
        String source = prefs.getString(KEY_CORE_URL, "");
        if (source == null || source.trim().isEmpty()) source = CORE_URL;
        File part = new File(context.getCacheDir(), "live2d_core_" + UUID.randomUUID() + ".part");
        HttpURLConnection connection = null;
        try {
            progress.update(2, "正在连接 Live2D");
            connection = (HttpURLConnection) new URL(source.trim()).openConnection();
            connection.setConnectTimeout(25_000);
            connection.setReadTimeout(60_000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("User-Agent", "ShiYu-Android/0.8.1");
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) throw new IllegalStateException("Core 服务器 HTTP " + code);
            long declared = connection.getContentLengthLong();
            if (declared > MAX_CORE_BYTES) throw new IllegalStateException("Core 文件超过 20 MB");
            long total = 0L;
            try (BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
                 FileOutputStream output = new FileOutputStream(part)) {
                byte[] buffer = new byte[32 * 1024];
                int count;
                while ((count = input.read(buffer)) > 0) {
                    if (Thread.currentThread().isInterrupted()) throw new InterruptedException("下载已取消");
                    total += count;
                    if (total > MAX_CORE_BYTES) throw new IllegalStateException("Core 文件超过 20 MB");
                    output.write(buffer, 0, count);
                    if (declared > 0) progress.update((int) Math.min(90L, 5L + total * 85L / declared), "正在下载 Cubism Core");
                    else progress.update(50, "正在下载 Cubism Core");
                }
            }
            if (declared > 0 && total != declared) throw new IllegalStateException("Core 下载不完整");
            progress.update(94, "正在校验 Cubism Core");
            // An error page or a captive portal answers 200 too: the Core names itself in its first bytes.
            byte[] head = new byte[(int) Math.min(total, 4096L)];
            try (FileInputStream input = new FileInputStream(part)) {
                int read = 0, count;
                while (read < head.length && (count = input.read(head, read, head.length - read)) > 0) read += count;
            }
            if (!new String(head, StandardCharsets.UTF_8).contains("Live2DCubismCore"))
                throw new IllegalStateException("下载的文件不是 Cubism Core");
            File target = runtimeFile(context);
            target.getParentFile().mkdirs();
            if (!part.renameTo(target)) {
                target.delete();
                if (!part.renameTo(target)) throw new IllegalStateException("无法保存 Cubism Core");
            }
            progress.update(100, "Cubism Core 已就绪");
        } finally {
            if (connection != null) connection.disconnect();
            part.delete();
        }
    }

    static File modelsDirectory(Context context) {
        return new File(context.getFilesDir(), "live2d/models");
    }

    /** Imported models: one folder each under live2d/models, holding a *.model3.json. */
    static List<ModelInfo> listModels(Context context) {
        ArrayList<ModelInfo> models = new ArrayList<>();
        File[] folders = modelsDirectory(context).listFiles();
        if (folders == null) return models;
        for (File folder : folders) {
            if (!folder.isDirectory()) continue;
            File settings = findModelSettings(folder, 3);
            if (settings == null) continue;
            String name = settings.getName();
            name = name.substring(0, name.length() - ".model3.json".length());
            models.add(new ModelInfo(folder.getName(), name.isEmpty() ? folder.getName() : name));
        }
        models.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        return models;
    }

    /** The selected model, or the first one when the stored choice is gone; "" without models. */
    static String selectedModelId(Context context) {
        String stored = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE)
                .getString(KEY_SELECTED_MODEL, "");
        List<ModelInfo> models = listModels(context);
        for (ModelInfo model : models) if (model.id.equals(stored)) return stored;
        return models.isEmpty() ? "" : models.get(0).id;
    }

    static boolean selectModel(Context context, String id) {
        for (ModelInfo model : listModels(context)) {
            if (model.id.equals(id)) {
                return context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE).edit()
                        .putString(KEY_SELECTED_MODEL, id).commit();
            }
        }
        return false;
    }

    static void deleteModel(Context context, String id) {
        if (id == null || id.isEmpty() || id.contains("/") || id.contains("..")) return;
        deleteRecursively(new File(modelsDirectory(context), id));
        SharedPreferences prefs = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE);
        if (id.equals(prefs.getString(KEY_SELECTED_MODEL, ""))) prefs.edit().remove(KEY_SELECTED_MODEL).apply();
    }

    private static File findModelSettings(File directory, int depth) {
        File[] children = directory.listFiles();
        if (children == null) return null;
        for (File child : children) {
            if (child.isFile() && child.getName().endsWith(".model3.json")) return child;
        }
        if (depth <= 0) return null;
        for (File child : children) {
            if (!child.isDirectory()) continue;
            File found = findModelSettings(child, depth - 1);
            if (found != null) return found;
        }
        return null;
    }

    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) return;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteRecursively(child);
        file.delete();
    }
}
