/*
 * Emits the fixed intro banner at the top of the image generation list. It shows an image icon and
 * text saying several providers can be saved: OpenAI Images, NovelAI/NAI and in-app models.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.runtime.Composable

internal class ComposeActivityImageGenerationPageClosure1x1(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        item: LazyItemScope
    ) {
        activity.InfoBanner(
            Icons.Outlined.Image,
            "保存多个生图供应商",
            "支持 OpenAI Images、NovelAI/NAI，以及直接使用已下载或导入模型的 App 内生图。"
        )
    }
}
