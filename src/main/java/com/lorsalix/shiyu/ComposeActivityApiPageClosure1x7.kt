/*
 * Draws the embedding library row, showing a count of stored fragments while embedding is on, and
 * opens Page.EMBEDDING_LIBRARY with Page.API recorded as its back page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ManageSearch
import androidx.compose.runtime.Composable

internal class ComposeActivityApiPageClosure1x7(private val host: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // embedding_enabled defaults to false. The database is queried through realtimeCount only
        // when the flag is true, and that query runs again on every recomposition.
        host.SettingButton(
            icon = Icons.Outlined.ManageSearch,
            title = "嵌入模型实时库",
            subtitle = if (host.prefs.getBoolean("embedding_enabled", false)) {
                "已开启 · ${host.db.realtimeCount("")} 条语义片段"
            } else {
                "未开启 · 实时索引与相关记忆检索"
            },
            onClick = {
                host.embeddingBackPage = Page.API
                host.composePage = Page.EMBEDDING_LIBRARY
            })
    }
}
