/*
 * Returns a composable list-item lambda showing a fixed banner. It says usage totals come from the
 * provider's usage field, falling back to a local character-count estimate, and that only
 * statistics are stored, not request bodies.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DataUsage
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatContextPageClosure1x1(activity: ComposeActivity): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.InfoBanner(
            icon = Icons.Outlined.DataUsage,
            title = "API 用量与本地估算",
            text = "累计和最近实际用量来自模型供应商返回的 usage；供应商未返回 usage 时，最近请求按文本字符数进行本地估算。检查器只保存统计数据，不保存请求正文。"
        )
}
