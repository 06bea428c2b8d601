/*
 * Renders a chat's title as a single unwrapped line cut off with an ellipsis, and shows a fixed
 * placeholder when the title is empty or only whitespace.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

internal class ComposeActivityWeixinLinkPageClosure5x3x1x1x2x1x2(
    private val chat: MainActivity.Chat,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = chat.title.ifBlank { "未命名聊天" },
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    }

}
