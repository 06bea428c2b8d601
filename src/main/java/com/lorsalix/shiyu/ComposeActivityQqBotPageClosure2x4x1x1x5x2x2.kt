/*
 * Shows one chat's title on a single line, cut off with an ellipsis when it is too long.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

internal class ComposeActivityQqBotPageClosure2x4x1x1x5x2x2(private val chat: MainActivity.Chat) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // ifBlank also treats a whitespace-only title such as "  " as missing and shows 未命名聊天
        // instead.
        Text(
            chat.title.ifBlank { "未命名聊天" },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

}
