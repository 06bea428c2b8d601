/*
 * Yields a list item with an info banner that shows the fragment count. The total is captured when
 * the lambda is built, so a changed count needs a new lambda.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ManageSearch
import androidx.compose.runtime.Composable

internal fun ComposeActivityEmbeddingLibraryPageClosure1x9(
    activity: ComposeActivity,
    total: Int
): @Composable LazyItemScope.() -> Unit = {
    activity.InfoBanner(Icons.Outlined.ManageSearch, "$total 条语义片段", "每次对话只批量索引尚未处理的消息；检索按角色隔离并依据余弦相似度排序。")
}
