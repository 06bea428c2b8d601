/*
 * Draws a static information banner on the app behavior page; it reads no state and takes no
 * click.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.runtime.Composable

internal class ComposeActivityAppBehaviorPageClosure1x1(private val host: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Icon, title and text are all fixed, so this banner looks the same on every
        // recomposition.
        host.InfoBanner(
            icon = Icons.Outlined.NotificationsActive,
            title = "后台消息推送",
            text = "普通 AI 回复和角色主动消息在后台完成后都会通知；点击通知可直接回到对应对话。")
    }
}
