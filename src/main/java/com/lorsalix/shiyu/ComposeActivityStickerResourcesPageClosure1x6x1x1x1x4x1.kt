/*
 * Delete action for one sticker pack: it hands askDanger a title, a warning and a confirm label,
 * with a block that removes the pack.
 */
package com.lorsalix.shiyu

internal class ComposeActivityStickerResourcesPageClosure1x6x1x1x1x4x1(
    private val activity: ComposeActivity,
    private val pack: StickerPack,
    private val count: Int
) : () -> Unit {
    override fun invoke() {
        activity.askDanger(
            "删除 ${pack.name}",
            "将删除本机下载的 ${count} 张资源，聊天中已经发送的图片不会被删除。",
            "确认删除"
        ) {
            StickerRepository.deletePack(activity, pack.id)
            // Cached bitmaps may belong to the removed pack, so the whole cache is cleared.
            activity.bitmapCache.evictAll()
            activity.uiRevision++
            activity.toast("资源包已删除")
        }
    }
}
