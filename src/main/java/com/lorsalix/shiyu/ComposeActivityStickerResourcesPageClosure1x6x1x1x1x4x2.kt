/*
 * Downloads one sticker pack on a background thread and refuses when another download is already
 * running. downloadingState holds the id of the pack being downloaded and is blank when idle,
 * while progressTextState shows the current progress label. The worker posts every state write
 * back through activity.main.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState

internal class ComposeActivityStickerResourcesPageClosure1x6x1x1x1x4x2(
    private val pack: StickerPack,
    private val activity: ComposeActivity,
    private val downloadingState: MutableState<String>,
    private val progressTextState: MutableState<String>,
    private val rowScope: RowScope
) : () -> Unit {
    override fun invoke() {
        // Only one pack may download at a time
        if (downloadingState.value.isNotBlank()) {
            // Looks up the busy pack's name by its id, and falls back to a generic label if the id
            // is not in StickerRepository.packs.
            val name = StickerRepository.packs.firstOrNull { it.id == downloadingState.value }?.name ?: "资源包"
            activity.toast("${name}正在下载，请稍候")
            return
        }
        // Set before the thread starts, so a second tap on the main thread already sees the busy
        // id.
        downloadingState.value = pack.id
        progressTextState.value = "准备下载"
        Thread({
            runCatching {
                StickerRepository.download(activity, pack.id) { label ->
                    activity.main.post { progressTextState.value = label }
                }
            }.onSuccess {
                activity.main.post {
                    // Cleared on success and on failure alike, so a new download is allowed again.
                    downloadingState.value = ""
                    activity.bitmapCache.evictAll()
                    activity.uiRevision++
                    activity.toast("${pack.name} 已安装")
                }
            }.onFailure {
                activity.main.post {
                    downloadingState.value = ""
                    activity.toast("下载失败：${it.message}")
                }
            }
        }, "shiyu-sticker-download").start()
    }
}
