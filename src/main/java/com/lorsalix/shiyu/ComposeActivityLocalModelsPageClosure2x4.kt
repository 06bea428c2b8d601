/*
 * Renders one lazy-list item: a banner titled 本地生图 (local image generation) describing the styles
 * of the SD1.5 models and the prompts, size, steps and seed they accept.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.runtime.Composable

internal class ComposeActivityLocalModelsPageClosure2x4(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope) {
        activity.InfoBanner(Icons.Outlined.Image, "本地生图", "SD1.5 系列模型适合不同画风：Anything V5 偏二次元，QteaMix 偏Q版，Absolute Reality 与 ChilloutMix 偏写实人像。支持正向提示词、负向提示词、尺寸、步数和随机种子。")
    }
}
