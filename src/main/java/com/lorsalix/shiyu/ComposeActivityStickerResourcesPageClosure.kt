package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Copyright
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal class ComposeActivityStickerResourcesPageClosure(
    private val all: List<String>,
    private val activity: ComposeActivity,
    private val aiEnabled: MutableState<Boolean>,
    private val importer: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
    private val favorites: Set<String>,
    private val stickerPreview: MutableState<String>,
    private val downloading: MutableState<String>,
    private val progressText: MutableState<String>
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        val LazyColumn = p1
        LazyColumn.item { ComposeActivityStickerResourcesPageClosure1x1(activity)(this) }
        LazyColumn.item { ComposeActivityStickerResourcesPageClosure1x2(aiEnabled, activity)(this) }
        LazyColumn.item { ComposeActivityStickerResourcesPageClosure1x3(importer, favorites)(this) }
        // When the list is empty, this row is skipped entirely and the next item follows directly
        // after the import row.
        if (all.isNotEmpty()) {
            LazyColumn.item { ComposeActivityStickerResourcesPageClosure1x4(all, activity, stickerPreview)(this) }
        }
        LazyColumn.item { ComposeActivityStickerResourcesPageClosure1x5(activity)(this) }
        // One card per sticker pack, keyed by the pack id.
        for (pack in StickerRepository.packs) {
            // Keying by pack id ties each card's lazy-list state to its pack rather than its
            // position; ids must be unique, because a lazy list throws on duplicate keys.
            LazyColumn.item(key = pack.id) {
                // Installed state and sticker count are not remembered, so the repository is
                // queried again each time this item recomposes.
                val installed = StickerRepository.isInstalled(activity, pack.id)
                val count = StickerRepository.count(activity, pack.id)
                Surface(
                    shape = RoundedCornerShape(16.dp),
                    color = MaterialTheme.colorScheme.surface
                ) {
                    ComposeActivityStickerResourcesPageClosure1x6x1x1(
                        pack,
                        installed,
                        activity,
                        count,
                        downloading,
                        progressText,
                        stickerPreview
                    )()
                }
            }
        }
        // The third-party resource notice is always the last item, after every pack card.
        LazyColumn.item {
            activity.InfoBanner(
                icon = Icons.Outlined.Copyright,
                title = "第三方资源说明",
                text = "资源由对应 GitHub 项目提供，版权和使用规则归原作者及素材权利人所有。时遇不售卖、不内置转载这些资源。"
            )
        }
    }
}
