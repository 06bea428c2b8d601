package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Memory
import androidx.compose.runtime.Composable

/** The page's opening banner: what the realtime library does. */
internal fun ComposeActivityEmbeddingLibraryPageClosure1x1(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    activity.InfoBanner(Icons.Outlined.Memory, "嵌入模型实时库", "开启后，聊天消息转成向量保存在本机；回复前按当前话题检索同一角色最相关的过往片段，放进提示词。")
}
