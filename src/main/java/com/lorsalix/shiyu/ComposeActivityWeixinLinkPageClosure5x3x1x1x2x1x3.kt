/*
 * Draws a 16dp check mark beside a chat only while the shared selected-chat state holds that
 * chat's id; every other chat draws nothing here.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityWeixinLinkPageClosure5x3x1x1x2x1x3(
    private val chat: MainActivity.Chat,
    private val selectedChatId: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading selectedChatId.value here makes this content recompose whenever the selection
        // changes.
        if (selectedChatId.value == chat.id) {
            Icon(Icons.Filled.Check, null, Modifier.size(16.dp))
        }
    }

}
