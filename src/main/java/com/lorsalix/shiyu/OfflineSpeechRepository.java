/*
 * Downloads, extracts, installs, measures and removes an offline Chinese speech-recognition model
 * kept under the app's internal files directory. download streams the zip archive into the cache,
 * unpacks it into a temporary folder with size, count and path limits, finds the folder holding
 * the model, and copies it to the location modelDirectory returns. isInstalled checks for two
 * marker files in that location, and installedBytes and delete work on the same directory.
 * Recursive file helpers do the searching, copying, sizing and deleting.
 */
package com.lorsalix.shiyu;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class OfflineSpeechRepository {
    static final String MODEL_LABEL = "Vosk 中文小模型 0.22";
    static final String SOURCE_URL = "https://github.com/alphacep/vosk-api";
    static final String MODEL_URL = "https://alphacephei.com/vosk/models/vosk-model-small-cn-0.22.zip";

    /**
     * Called synchronously on the thread running download, with percent rising through 1, then
     * 5–65 while downloading, 66–96 while extracting, and 100 when done.
     */
    interface Progress {
        void update(int percent, String stage);
    }

    private OfflineSpeechRepository() {}

    static File modelDirectory(Context context) {
        return new File(context.getFilesDir(), "offline_speech/vosk-model-small-cn-0.22");
    }

    /**
     * download ends with this same check, so a partly copied model never counts as installed.
     */
    static boolean isInstalled(Context context) {
        File directory = modelDirectory(context);
        return new File(directory, "am/final.mdl").isFile()
                && new File(directory, "conf/model.conf").isFile();
    }

    static long installedBytes(Context context) {
        return directoryBytes(modelDirectory(context));
    }

    /**
     * Does blocking network and disk I/O, so it must run off Android's main thread; any failure is
     * thrown after the temporary files are cleaned up.
     */
    static void download(Context context, Progress progress) throws Exception {
        final long maxArchive = 150L * 1024L * 1024L;
        final long maxExtracted = 300L * 1024L * 1024L;
        // Random names keep overlapping or leftover attempts from sharing the same cache paths.
        File zip = new File(context.getCacheDir(), "vosk_" + UUID.randomUUID() + ".zip");
        File extract = new File(context.getCacheDir(), "vosk_" + UUID.randomUUID());
        extract.mkdirs();
        HttpURLConnection connection = null;
        try {
            progress.update(1, "正在连接模型源");
            URL url = new URL(MODEL_URL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(25_000);
            connection.setReadTimeout(120_000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("User-Agent", "ShiYu-Android/0.8.1");
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IllegalStateException("模型服务器 HTTP " + code);
            }
            // An unknown length (-1) becomes 1 to avoid dividing by zero, so progress then reaches
            // the 65 cap after the first chunk; with 40 MB declared and 20 MB read it shows 5 +
            // 20·60/40 = 35.
            long declared = Math.max(1L, connection.getContentLengthLong());
            try (BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
                 FileOutputStream output = new FileOutputStream(zip)) {
                byte[] buffer = new byte[32 * 1024];
                long total = 0L;
                int count;
                while ((count = input.read(buffer)) > 0) {
                    total += count;
                    // The limit is checked before writing, so the file on disk never holds more
                    // than 150 MB.
                    if (total > maxArchive) {
                        throw new IllegalStateException("模型压缩包超过 150 MB");
                    }
                    output.write(buffer, 0, count);
                    progress.update((int) Math.min(65L, 5L + total * 60L / declared), "正在下载模型");
                }
            }
            // Setting it to null stops the finally block from disconnecting a second time.
            connection.disconnect();
            connection = null;

            long extracted = 0L;
            int files = 0;
            try (ZipInputStream input = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
                ZipEntry entry;
                byte[] buffer = new byte[32 * 1024];
                while ((entry = input.getNextEntry()) != null) {
                    // Directory entries count too, so the 3001st entry of any kind aborts.
                    if (++files > 3_000) throw new IllegalStateException("模型文件数量超过安全限制");
                    // Reject absolute and parent-relative entry paths before extracting
                    String name = entry.getName().replace('\\', '/');
                    if (name.startsWith("/") || name.contains("../")) {
                        throw new IllegalStateException("模型包包含不安全路径");
                    }
                    // Canonical path check that still catches escapes the string test above
                    // misses.
                    File output = safeFile(extract, name);
                    if (entry.isDirectory()) {
                        output.mkdirs();
                    } else {
                        output.getParentFile().mkdirs();
                        try (FileOutputStream stream = new FileOutputStream(output)) {
                            int count;
                            while ((count = input.read(buffer)) > 0) {
                                // The total accumulates across all entries, capping the whole
                                // extraction rather than each file.
                                extracted += count;
                                if (extracted > maxExtracted) {
                                    throw new IllegalStateException("模型解压后超过 300 MB");
                                }
                                stream.write(buffer, 0, count);
                            }
                        }
                    }
                    input.closeEntry();
                    // For example, after 80 entries this reports 66 + 10 = 76, and from 240
                    // entries on it stays at 96.
                    progress.update(Math.min(96, 66 + files / 8), "正在校验模型文件");
                }
            }

            // The archive may wrap the model in one or more folders, so the search goes down to
            // the first directory holding am/final.mdl.
            File vosk = findModelRoot(extract);
            if (vosk == null) throw new IllegalStateException("下载包中没有可用 Vosk 模型");
            File target = modelDirectory(context);
            // The old model is removed before copying, so a failed copy leaves no usable model
            // rather than a mix of old and new files.
            deleteRecursively(target);
            target.getParentFile().mkdirs();
            copyDirectory(vosk, target);
            if (!isInstalled(context)) throw new IllegalStateException("模型文件不完整");
            progress.update(100, "离线模型已就绪");
        } finally {
            // Runs on success and failure alike; it clears only the cache files, never the
            // installed target.
            if (connection != null) connection.disconnect();
            zip.delete();
            deleteRecursively(extract);
        }
    }

    static void delete(Context context) {
        deleteRecursively(modelDirectory(context));
    }

    /**
     * Depth-first search that returns the first match in listFiles order, or null when nothing
     * matches or a directory cannot be listed.
     */
    private static File findModelRoot(File directory) {
        if (new File(directory, "am/final.mdl").isFile()) return directory;
        File[] children = directory.listFiles();
        if (children == null) return null;
        for (File child : children) {
            if (!child.isDirectory()) continue;
            File found = findModelRoot(child);
            if (found != null) return found;
        }
        return null;
    }

    private static File safeFile(File root, String name) throws Exception {
        // Canonical form resolves ".." and symbolic links. Requiring the root plus a separator as
        // a prefix rejects sibling folders whose names merely start with the root's name, and also
        // rejects the root itself.
        File file = new File(root, name).getCanonicalFile();
        if (!file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
            throw new IllegalStateException("模型路径越界");
        }
        return file;
    }

    /**
     * Copies a single file or a whole tree recursively, overwriting any files already at the
     * target.
     */
    private static void copyDirectory(File source, File target) throws Exception {
        if (source.isDirectory()) {
            target.mkdirs();
            File[] children = source.listFiles();
            if (children == null) return;
            for (File child : children) copyDirectory(child, new File(target, child.getName()));
            return;
        }
        try (FileInputStream input = new FileInputStream(source);
             FileOutputStream output = new FileOutputStream(target)) {
            byte[] buffer = new byte[32 * 1024];
            int count;
            while ((count = input.read(buffer)) > 0) output.write(buffer, 0, count);
        }
    }

    /**
     * Missing paths count as zero, and an unlistable directory adds nothing.
     */
    private static long directoryBytes(File file) {
        if (!file.exists()) return 0L;
        if (file.isFile()) return file.length();
        long total = 0L;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) total += directoryBytes(child);
        return total;
    }

    /**
     * Children are removed first because File.delete fails on a non-empty directory; failed
     * deletes are ignored.
     */
    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) return;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteRecursively(child);
        file.delete();
    }
}
