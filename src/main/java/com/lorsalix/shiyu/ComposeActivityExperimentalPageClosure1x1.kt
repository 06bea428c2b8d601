/*
 * Renders one lazy-list row for the experimental page: an info banner with a science icon saying
 * experimental features can be switched off without changing chats, character cards or model
 * settings.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Science
import androidx.compose.runtime.Composable

internal class ComposeActivityExperimentalPageClosure1x1(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.InfoBanner(
            Icons.Outlined.Science,
            "仍在打磨中的体验",
            "实验功能可随时关闭，不会改变聊天记录、角色卡或模型配置。",
        )
    }
}
