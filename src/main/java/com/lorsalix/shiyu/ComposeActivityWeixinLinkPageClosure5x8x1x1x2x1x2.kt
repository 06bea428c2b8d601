/*
 * Composable label showing the chat's title on a single line, ending in an ellipsis when it
 * overflows.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

internal class ComposeActivityWeixinLinkPageClosure5x8x1x1x2x1x2(
    private val chat: MainActivity.Chat,
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
                    // A blank or whitespace-only title shows the placeholder 未命名聊天 instead of an
                    // empty label.
                    Text(chat.title.ifBlank { "未命名聊天" }, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
