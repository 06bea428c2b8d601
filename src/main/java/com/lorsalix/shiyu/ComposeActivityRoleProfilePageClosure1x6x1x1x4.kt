/*
 * This is the content of a button row whose look follows llmBusy. While llmBusy is true, it shows
 * a small spinner and an in-progress label. Otherwise it shows an icon and a prompt label. Because
 * llmBusy is a MutableState read during composition, any change to it recomposes this content.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityRoleProfilePageClosure1x6x1x1x4(
    private val llmBusy: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(p1: RowScope) {
        if (llmBusy.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                strokeWidth = 2.dp
            )
        } else {
            // The icon has a null content description, so the label text carries the meaning.
            Icon(Icons.Outlined.AutoAwesome, null)
        }
        Spacer(Modifier.width(7.dp))
        // With wrapping turned off and a one-line limit, either label stays on a single line
        // inside the row.
        Text(
            if (llmBusy.value) {
                "角色正在更新…"
            } else {
                "让角色更新当前会话状态"
            },
            softWrap = false,
            maxLines = 1
        )
    }
}
