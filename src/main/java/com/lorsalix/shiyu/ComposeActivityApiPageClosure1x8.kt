/*
 * Draws the image generation row, whose subtitle names the configured model while the feature is
 * on, and sends clicks to Page.IMAGE_GENERATION after setting imageGenerationBackPage.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.runtime.Composable

internal class ComposeActivityApiPageClosure1x8(private val host: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        host.SettingButton(
            icon = Icons.Outlined.Image,
            title = "生图模型",
            subtitle = if (host.prefs.getBoolean("image_generation_enabled", false)) {
                // getString can return null even when given a default, so the elvis falls back to
                // the same enabled text; a stored model name is shown as is.
                host.prefs.getString("image_generation_model", "已开启") ?: "已开启"
            } else {
                "未开启 · OpenAI / NAI 兼容接口"
            },
            onClick = {
                host.imageGenerationBackPage = Page.API
                host.composePage = Page.IMAGE_GENERATION
            })
    }
}
