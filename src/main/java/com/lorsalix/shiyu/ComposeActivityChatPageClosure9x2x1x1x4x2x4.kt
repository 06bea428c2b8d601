/*
 * Decorates a text field's inner content. While the draft is empty it draws a single-line,
 * ellipsized hint in the onSurfaceVariant color, and then it draws the editable field itself.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

internal class ComposeActivityChatPageClosure9x2x1x1x4x2x4(
    private val activity: ComposeActivity,
    private val thisSending: Boolean,
    private val text: MutableState<String>
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(inner: @Composable () -> Unit) {
        if (chatPageText(text).isEmpty()) {
            // Recording takes priority: while a voice recording or offline voice work is running,
            // the hint reports recording whatever thisSending is.
            val hint = if (activity.voiceRecording || activity.offlineVoiceBusy()) {
                "正在录音…"
            } else {
                // While a reply is still being generated, the hint tells the user they can keep
                // sending; otherwise it invites a new message.
                if (thisSending) "继续发送，角色稍后回复…" else "写下此刻想说的话…"
            }
            Text(
                hint,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp,
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis
            )
        }
        // inner must be called once whether or not a hint is shown, or the editable text and
        // cursor would not appear.
        inner()
    }
}
