/*
 * Renders one lazy-list item: a banner titled 本地对话 (local chat) explaining that GGUF chat models
 * reply offline on the device, trading memory for quality.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.runtime.Composable

internal class ComposeActivityLocalModelsPageClosure2x3(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope) {
        activity.InfoBanner(Icons.Outlined.Chat, "本地对话", "GGUF 对话模型可在设备上离线完成角色回复、身份设定和上下文对话；小模型更省内存，大模型通常有更好的理解与连贯性。")
    }
}
