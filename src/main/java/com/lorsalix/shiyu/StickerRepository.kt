/*
 * Manages sticker images kept in the app's private files directory: downloaded packs live under
 * sticker_packs/<id>, while favorites and imported images are copied into sticker_favorites. A
 * download streams a zip archive from GitHub over HttpURLConnection, extracts only entries with an
 * image extension into a fresh cache directory, and moves that directory into place only once it
 * holds images. Favorites are a set of absolute paths in SharedPreferences, and each group's
 * display order is a separate newline-joined string keyed by group id, which groups merges with
 * the files actually on disk. Callers pass their own Context and SharedPreferences, and the object
 * keeps no mutable state of its own.
 */
package com.lorsalix.shiyu

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import java.util.zip.ZipInputStream
import kotlin.io.copyRecursively
import kotlin.io.copyTo
import kotlin.io.deleteRecursively
import kotlin.io.use
import kotlin.io.walkTopDown

object StickerRepository {
    private const val FAVORITES_KEY = "favorite_stickers"
    /**
     * Compared against lowercased extensions, so "IMG.PNG" matches as "png".
     */
    internal val imageExtensions = setOf("png", "jpg", "jpeg", "gif", "webp")

    /**
     * Each id here must match a branch in download and names the pack's directory under
     * sticker_packs, which groups, count and isInstalled read back.
     */
    val packs = listOf(
        StickerPack("owo", "owo 常用表情", "约 292 张常用平台表情，资源来自 shangskr/owo。", "https://github.com/shangskr/owo", "约 4 MB"),
        StickerPack("chinesebqb", "ChineseBQB 精选", "下载 zhaoolee/ChineseBQB 贡献分类中的全部可用图片，不下载约 3 GB 的完整仓库。", "https://github.com/zhaoolee/ChineseBQB", "完整分类"),
        StickerPack("chinesebqb_emoji", "表情符号反应包", "从 ChineseBQB 表情符号分类获取常用情绪与反应图片。", "https://github.com/zhaoolee/ChineseBQB", "完整分类"),
        StickerPack("chinesebqb_cat", "猫咪日常", "来自 ChineseBQB 的猫咪日常分类，适合轻松聊天。", "https://github.com/zhaoolee/ChineseBQB", "完整分类"),
        StickerPack("chinesebqb_pat", "拍一拍反应", "来自 ChineseBQB 的微信拍一拍主题反应图。", "https://github.com/zhaoolee/ChineseBQB", "完整分类"),
        StickerPack("chinesebqb_food", "吃货反应", "来自 ChineseBQB 的吃饭与投喂主题反应图。", "https://github.com/zhaoolee/ChineseBQB", "完整分类"),
        StickerPack("chinesebqb_funny", "滑稽反应", "来自 ChineseBQB 的滑稽情绪与聊天反应分类。", "https://github.com/zhaoolee/ChineseBQB", "完整分类"),
        StickerPack("chinesebqb_hamster", "仓鼠日常", "仓鼠主题的可爱日常与情绪反应图。", "https://github.com/zhaoolee/ChineseBQB", "完整分类"),
        StickerPack("chinesebqb_dog", "狗狗反应", "狗狗主题的聊天、疑问和情绪反应图。", "https://github.com/zhaoolee/ChineseBQB", "完整分类"),
        StickerPack("chinesebqb_tom_jerry", "猫和老鼠", "猫和老鼠主题的经典聊天反应图。", "https://github.com/zhaoolee/ChineseBQB", "完整分类"),
        StickerPack("chinesebqb_spongebob", "海绵宝宝", "海绵宝宝主题的日常聊天与情绪反应图。", "https://github.com/zhaoolee/ChineseBQB", "完整分类"),
        StickerPack("chinesebqb_heart", "心心表达", "适合喜欢、感谢、安慰和亲密表达的爱心主题图。", "https://github.com/zhaoolee/ChineseBQB", "完整分类"),
        StickerPack("chinesebqb_pingu", "企鹅家族", "企鹅家族主题的轻松日常与聊天反应图。", "https://github.com/zhaoolee/ChineseBQB", "完整分类"),
    )

    /**
     * Favorites and imported copies come first, then every pack's images; distinct drops a path
     * that appears twice.
     */
    fun all(context: Context): List<String> =
        buildList {
            addAll(images(File(context.filesDir, "sticker_favorites")))
            addAll(images(File(context.filesDir, "sticker_packs")))
        }.distinct()

    /**
     * Only paths that still point to an existing file are returned, so a deleted file disappears
     * from favorites without the stored set being rewritten.
     */
    fun favorites(prefs: SharedPreferences): Set<String> =
        prefs.getStringSet(FAVORITES_KEY, emptySet())
            ?.filter { File(it).isFile }
            ?.toSet()
            .orEmpty()

    /**
     * A pack counts as installed only when its directory yields at least one image, so an empty or
     * missing directory reads as not installed.
     */
    fun isInstalled(context: Context, packId: String): Boolean =
        images(File(context.filesDir, "sticker_packs/$packId")).isNotEmpty()

    fun count(context: Context, packId: String): Int =
        images(File(context.filesDir, "sticker_packs/$packId")).size

    fun imagesForPack(context: Context, packId: String): List<String> =
        images(File(context.filesDir, "sticker_packs/$packId"))

    /**
     * Groups come out in a fixed sequence: favorites, then packs in the order of packs, then
     * local; a group with no images is left out entirely.
     */
    fun groups(context: Context, prefs: SharedPreferences): List<StickerGroup> = buildList {
        // Favorites are sorted first so that paths with no saved position fall into a stable order
        // after the saved ones.
        val favoriteValues = ordered(prefs, "favorites", favorites(prefs).toList().sorted())
        if (favoriteValues.isNotEmpty()) add(StickerGroup("favorites", "收藏", favoriteValues))
        packs.forEach { pack ->
            val values = ordered(prefs, pack.id, imagesForPack(context, pack.id))
            if (values.isNotEmpty()) add(StickerGroup(pack.id, pack.name, values))
        }
        // Stored files that are neither favorites nor part of a pack form the "local" group
        val importedGroupFiles = packs.flatMap { imagesForPack(context, it.id) }.toSet()
        // A copy in sticker_favorites that is no longer a favorite stays on disk and shows up
        // here, so unfavoriting moves it to the local group rather than deleting it.
        val imported = images(File(context.filesDir, "sticker_favorites"))
            .filter { it !in favoriteValues && it !in importedGroupFiles }
        if (imported.isNotEmpty()) add(StickerGroup("local", "本地导入", ordered(prefs, "local", imported)))
    }

    fun move(
        prefs: SharedPreferences,
        groupId: String,
        values: List<String>,
        from: Int,
        to: Int,
    ): List<String> {
        // Out-of-range indices or a no-op move return the input unchanged and write nothing.
        if (from !in values.indices || to !in values.indices || from == to) return values
        // Remove-then-insert shifts the items between the two positions; for [a, b, c] with from 0
        // and to 2, removing a leaves [b, c] and inserting at 2 gives [b, c, a].
        val updated = values.toMutableList().apply {
            val moved = removeAt(from)
            add(to, moved)
        }
        saveOrder(prefs, groupId, updated)
        return updated
    }

    fun saveOrder(prefs: SharedPreferences, groupId: String, values: List<String>) {
        // Stored as one newline-joined string under sticker_order_<groupId>, with duplicates
        // dropped so ordered reads each path once.
        prefs.edit().putString("sticker_order_$groupId", values.distinct().joinToString("\n")).apply()
    }

    fun toggleFavorite(context: Context, prefs: SharedPreferences, reference: String): Boolean {
        val values = favorites(prefs).toMutableSet()
        // The reference is persisted before the toggle; an image from outside the files directory
        // gets a new copy under a fresh random name, so it is not yet in the set and the call adds
        // it.
        val stored = persist(context, reference) ?: return false
        val nowFavorite = if (stored in values) {
            values.remove(stored)
            false
        } else {
            values.add(stored)
            true
        }
        // A new set is written rather than mutating the one returned by getStringSet, and the
        // write is asynchronous through apply.
        prefs.edit().putStringSet(FAVORITES_KEY, values).apply()
        return nowFavorite
    }

    fun addFavorite(context: Context, prefs: SharedPreferences, reference: String): String? {
        // Returns null when the image could not be read or copied, leaving the stored set
        // untouched.
        val stored = persist(context, reference) ?: return null
        val values = favorites(prefs).toMutableSet().apply { add(stored) }
        prefs.edit().putStringSet(FAVORITES_KEY, values).apply()
        return stored
    }

    /**
     * Counts only the URIs that were successfully copied in; failures are skipped without stopping
     * the rest.
     */
    fun import_(context: Context, prefs: SharedPreferences, values: List<Uri>): Int =
        values.count { addFavorite(context, prefs, it.toString()) != null }

    fun deletePack(context: Context, packId: String) {
        // After this the pack directory yields no images, so isInstalled turns false and the
        // pack's group disappears from groups.
        File(context.filesDir, "sticker_packs/$packId").deleteRecursively()
    }

    fun download(context: Context, packId: String, status: (String) -> Unit) {
        val target = File(context.filesDir, "sticker_packs/$packId")
        // A random suffix gives each download its own cache directory, so two downloads of the
        // same pack never write into the same files.
        val temporary = File(context.cacheDir, "sticker_download_${packId}_${UUID.randomUUID()}")
        temporary.mkdirs()
        try {
            when (packId) {
                "owo" -> downloadOwo(temporary, status)
                "chinesebqb" -> downloadChineseBqb(temporary, status)
                "chinesebqb_emoji" -> downloadChineseBqbFolder(temporary, "023Emoji_表情符号BQB", "emoji", status)
                "chinesebqb_cat" -> downloadChineseBqbFolder(temporary, "049CatEveryday_猫咪日常BQB", "cat", status)
                "chinesebqb_pat" -> downloadChineseBqbFolder(temporary, "072PaiYiPai_微信拍一拍👋BQB", "pat", status)
                "chinesebqb_food" -> downloadChineseBqbFolder(temporary, "033Eat_吃🍔BQB", "food", status)
                "chinesebqb_funny" -> downloadChineseBqbFolder(temporary, "001Funny_滑稽大佬😏BQB", "funny", status)
                "chinesebqb_hamster" -> downloadChineseBqbFolder(temporary, "006Hamster_仓鼠🐹BQB", "hamster", status)
                "chinesebqb_dog" -> downloadChineseBqbFolder(temporary, "011Dog_狗🐶BQB", "dog", status)
                "chinesebqb_tom_jerry" -> downloadChineseBqbFolder(temporary, "035TomAndJerry_猫和老鼠BQB", "tom_jerry", status)
                "chinesebqb_spongebob" -> downloadChineseBqbFolder(temporary, "048SpongeBob_海绵宝宝BQB", "spongebob", status)
                "chinesebqb_heart" -> downloadChineseBqbFolder(temporary, "055AllHeart_全是心心BQB", "heart", status)
                "chinesebqb_pingu" -> downloadChineseBqbFolder(temporary, "108_Pingu_企鹅家族_BQB", "pingu", status)
                else -> error("未知资源包")
            }
            // Checked before touching target, so a failed or empty download leaves any previously
            // installed pack in place.
            if (images(temporary).isEmpty()) error("资源包中没有可用图片")
            // The old pack is removed only now; renameTo does not replace a non-empty directory.
            target.deleteRecursively()
            target.parentFile?.mkdirs()
            // Fall back to copying when the cache and files directories are on different volumes
            if (!temporary.renameTo(target)) {
                temporary.copyRecursively(target, overwrite = true)
                temporary.deleteRecursively()
            }
            status("下载完成")
        } catch (error: Exception) {
            // Removes partial output on any failure, then rethrows so the caller sees the original
            // error.
            temporary.deleteRecursively()
            throw error
        }
    }

    private fun downloadOwo(target: File, status: (String) -> Unit) {
        status("正在连接 GitHub")
        // Fetches the repository's main branch as one zip archive and keeps only its image
        // entries.
        val connection = open("https://codeload.github.com/shangskr/owo/zip/refs/heads/main")
        try {
            ZipInputStream(BufferedInputStream(connection.inputStream)).use { zip ->
                val buffer = ByteArray(16 * 1024)
                var count = 0
                while (true) {
                    val entry = zip.nextEntry ?: break
                    // The default "" makes an entry with no dot get an empty extension, which is
                    // not in the set and is skipped.
                    val extension = entry.name.substringAfterLast('.', "").lowercase()
                    if (!entry.isDirectory && extension in imageExtensions) {
                        // Folder parts are dropped and any character outside ASCII letters,
                        // digits, dot, underscore, hyphen and the CJK range becomes "_".
                        val name = entry.name.substringAfterLast('/').replace(Regex("[^A-Za-z0-9._一-龥-]"), "_")
                        // The zero-padded counter keeps names unique when two folders hold files
                        // with the same name and makes sorting follow archive order; entry 7 named
                        // a.png becomes 0000000007_a.png.
                        FileOutputStream(File(target, "${count.toString().padStart(10, '0')}_$name")).use { output ->
                            while (true) {
                                // read returns -1 at the end of the current entry, which ends this
                                // copy loop without ending the archive.
                                val read = zip.read(buffer)
                                if (read <= 0) break
                                output.write(buffer, 0, read)
                            }
                        }
                        count += 1
                        status("已获取 $count 张表情")
                    }
                    // Called for skipped entries too, so the stream always advances to the next
                    // entry.
                    zip.closeEntry()
                }
            }
        } finally {
            // Runs even if extraction throws, releasing the connection before download cleans up.
            connection.disconnect()
        }
    }

    private fun downloadChineseBqb(target: File, status: (String) -> Unit) {
        downloadChineseBqbFolder(target, "000Contribution_贡献🇨🇳BQB", "bqb", status)
    }

    private fun downloadChineseBqbFolder(
        target: File,
        folderName: String,
        prefix: String,
        status: (String) -> Unit,
    ) {
        status("正在连接官方资源包")
        // URLEncoder encodes spaces as "+", which is only right in query strings, so they are
        // turned back into %20 for the URL path; CJK and emoji characters become percent-encoded
        // UTF-8 bytes.
        val fileName = URLEncoder.encode("$folderName.zip", "UTF-8").replace("+", "%20")
        val connection = open("https://github.com/zhaoolee/ChineseBQB/raw/master/$fileName")
        var saved = 0
        try {
            ZipInputStream(BufferedInputStream(connection.inputStream)).use { zip ->
                val buffer = ByteArray(16 * 1024)
                while (true) {
                    val entry = zip.nextEntry ?: break
                    val extension = entry.name.substringAfterLast('.', "").lowercase()
                    if (!entry.isDirectory && extension in imageExtensions) {
                        // Original names are discarded; files become prefix plus a ten-digit
                        // counter, such as cat_0000000003.gif, so names in different packs never
                        // collide.
                        FileOutputStream(File(target, "${prefix}_${saved.toString().padStart(10, '0')}.$extension")).use { output ->
                            while (true) {
                                val read = zip.read(buffer)
                                if (read <= 0) break
                                output.write(buffer, 0, read)
                            }
                        }
                        saved += 1
                        status("已获取 $saved 张表情")
                    }
                    zip.closeEntry()
                }
            }
        } finally {
            connection.disconnect()
        }
        // Checked after the connection is closed; an archive with no image entries fails here
        // instead of producing an empty pack.
        if (saved == 0) error("官方资源包暂时没有可用图片")
    }

    private fun persist(context: Context, reference: String): String? {
        val existingFile = File(reference)
        // Files already inside the app's storage are referenced directly instead of copied
        if (existingFile.isFile && existingFile.absolutePath.startsWith(context.filesDir.absolutePath)) {
            return existingFile.absolutePath
        }
        val directory = File(context.filesDir, "sticker_favorites").apply { mkdirs() }
        // For content URIs the MIME type picks the extension; an unknown type, or a non-content
        // reference, falls through to the text after the last dot, with any query removed.
        val extension = if (reference.startsWith("content:")) {
            when (context.contentResolver.getType(Uri.parse(reference))?.lowercase()) {
                "image/png" -> "png"
                "image/jpeg" -> "jpg"
                "image/webp" -> "webp"
                "image/gif" -> "gif"
                else -> null
            }
        } else {
            null
        } ?: reference.substringBefore('?').substringAfterLast('.', "png").lowercase()
            .takeIf { it in imageExtensions } ?: "png"
        val target = File(directory, "favorite_${UUID.randomUUID()}.$extension")
        // Any failure, including a null stream, an unreadable file or a failed copy, turns into a
        // null result instead of an exception.
        return runCatching {
            val input = when {
                reference.startsWith("content:") -> context.contentResolver.openInputStream(Uri.parse(reference))
                existingFile.isFile -> FileInputStream(existingFile)
                else -> null
            } ?: error("无法读取图片")
            input.use { source -> target.outputStream().use { output -> source.copyTo(output) } }
            target.absolutePath
        }.getOrNull()
    }

    /**
     * Walks the whole tree below directory and returns the surviving entries sorted, which gives
     * callers a stable order.
     */
    private fun images(directory: File): List<String> =
        directory.walkTopDown()
            .filter(StickerRepositoryImagesClosure)
            .map(StickerRepositoryImagesClosure2)
            .toList()
            .sorted()

    private fun ordered(prefs: SharedPreferences, groupId: String, values: List<String>): List<String> {
        // Duplicates are removed first, so each path appears once in the result.
        val current = values.distinct()
        val currentSet = current.toSet()
        // Saved order first, then any values not yet in the saved order
        val saved = prefs.getString("sticker_order_$groupId", "").orEmpty()
            .lineSequence()
            .filter(StickerRepositoryOrderedStoredClosure(currentSet))
            .toList()
        val savedSet = saved.toSet()
        // Saved entries keep their saved positions and anything new is appended in its incoming
        // order; if the saved lines are c and a and both pass the filter, current [a, b, c]
        // becomes [c, a, b].
        return (saved + current.filterNot { it in savedSet }).distinct()
    }

    private fun open(url: String): HttpURLConnection =
        (URL(url).openConnection() as HttpURLConnection).apply {
            // Connection attempts give up after 20 seconds, and a read that stalls for 60 seconds
            // fails.
            connectTimeout = 20_000
            readTimeout = 60_000
            setRequestProperty("User-Agent", "ShiYu-Android/0.8.1")
            setRequestProperty("Accept", "application/vnd.github+json, application/octet-stream")
            instanceFollowRedirects = true
        }.also { connection ->
            val code = connection.responseCode
            if (code !in 200..299) error("资源服务器 HTTP $code")
        }
}
