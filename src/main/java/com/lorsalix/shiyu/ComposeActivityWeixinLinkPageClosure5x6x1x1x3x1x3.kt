/*
 * Composable content that draws a 16 dp filled check icon only when the account's chatId equals
 * this chat's id, and draws nothing otherwise. Both values are captured when the object is built,
 * so the check reflects them as of that moment.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityWeixinLinkPageClosure5x6x1x1x3x1x3(
    private val account: WeixinLinkClient.Account,
    private val chat: MainActivity.Chat,
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
                        // With no contentDescription, accessibility services treat the icon as
                        // decoration.
                        if (account.chatId == chat.id) Icon(
                            Icons.Filled.Check,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                        )
    }
}
