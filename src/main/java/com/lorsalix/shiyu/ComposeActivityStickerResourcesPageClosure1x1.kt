package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.runtime.Composable

internal class ComposeActivityStickerResourcesPageClosure1x1(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.InfoBanner(
            Icons.Outlined.EmojiEmotions,
            "表情包资源",
            "导入本机图片或下载开源表情资源包；收藏的表情会出现在聊天输入栏的表情面板中。",
        )
    }
}
