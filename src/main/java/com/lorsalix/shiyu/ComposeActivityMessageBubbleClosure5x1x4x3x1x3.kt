/*
 * Draws the inside of the row that toggles a message's reasoning text: a 15 dp outlined psychology
 * icon, a 5 dp gap, then an 11 sp label.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityMessageBubbleClosure5x1x4x3x1x3(
    private val msg: MainActivity.Msg,
    private val reasoningExpanded: MutableState<Boolean>,
) : (@Composable (RowScope) -> Unit) {
    @Composable
    override fun invoke(scope: RowScope) {
        // The expanded state is checked before loading. So when both are true the label reads
        // "collapse thinking". Otherwise a loading message reads "thinking" and a finished one
        // reads "view thinking".
        Icon(Icons.Outlined.Psychology, null, Modifier.size(15.dp)); Spacer(Modifier.width(5.dp)); Text(
            if (reasoningExpanded.value) "收起思考" else if (msg.loading) "正在思考" else "查看思考",
            fontSize = 11.sp
        )
    }
}
