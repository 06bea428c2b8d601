/*
 * Shows a setting button for chat page styling that navigates by assigning Page.CHAT_APPEARANCE to
 * the activity's composePage.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.runtime.Composable

internal class ComposeActivityAppearancePageClosure1x10(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.SettingButton(
            icon = Icons.Outlined.ChatBubbleOutline,
            title = "聊天页面样式",
            subtitle = "背景图片、背景色、气泡颜色、宽度与高度",
            onClick = { activity.composePage = Page.CHAT_APPEARANCE },
        )
    }
}
