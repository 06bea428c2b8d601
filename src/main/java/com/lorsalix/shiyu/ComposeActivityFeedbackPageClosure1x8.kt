/*
 * Renders the feedback page's submit button as one lazy-list item. It checks the trimmed content
 * length first. It then passes the category, the trimmed content and contact, the log flag and a
 * callback object to the activity's submitFeedback. The shared submittingState disables the button
 * and swaps the icon and label while a submission runs. The callback gets the same state holders
 * that this button reads and writes.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Send
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityFeedbackPageClosure1x8(
    private val submittingState: MutableState<Boolean>,
    private val activity: ComposeActivity,
    private val contentState: MutableState<String>,
    private val resultState: MutableState<String>,
    private val categoryState: MutableState<String>,
    private val contactState: MutableState<String>,
    private val includeLogsState: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val modifier = Modifier.fillMaxWidth().height(50.dp)
        // Disabling the button during a submission stops a second tap from starting a duplicate
        // request.
        val enabled = !submittingState.value

        Button(
            onClick = {
                if (contentState.value.trim().length < 10) {
                    // Length is counted on the trimmed text, so nine characters padded with spaces
                    // are still rejected and no state changes.
                    activity.toast("反馈内容至少需要 10 个字")
                } else {
                    // This is set before the call so the button disables and the spinner appears
                    // on recomposition; the callback below is handed this same state.
                    submittingState.value = true
                    // Clears any earlier result text so a stale message does not linger during the
                    // new attempt.
                    resultState.value = ""
                    activity.submitFeedback(
                        categoryState.value,
                        contentState.value.trim(),
                        contactState.value.trim(),
                        includeLogsState.value,
                        ComposeActivityFeedbackPageClosure1x8x1x1(
                            activity,
                            submittingState,
                            resultState,
                            contentState,
                            contactState,
                            includeLogsState,
                        ),
                    )
                }
            },
            modifier = modifier,
            enabled = enabled,
        ) {
            if (submittingState.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(19.dp),
                    strokeWidth = 2.dp,
                )
            } else {
                Icon(
                    imageVector = Icons.Outlined.Send,
                    contentDescription = null,
                )
            }

            Spacer(Modifier.width(8.dp))

            val str = if (submittingState.value) "正在安全提交" else "提交反馈"

            Text(
                text = str,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}
