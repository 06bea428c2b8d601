/*
 * Sends the user's chat line to the role and appends the role's reply, or an error message, to the
 * game log. The model call runs on the activity's pool so the UI thread is not blocked. The log
 * and state updates are posted back to the main handler. While the call is in flight, the shared
 * thinking flag stays true. That flag blocks further sends and board taps until the reply arrives.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class ComposeActivityGomokuGameClosure3x1x5x2(
    private val activity: ComposeActivity,
    private val input: MutableState<String>,
    private val thinking: MutableState<Boolean>,
    private val log: SnapshotStateList<String>,
    private val thisRow: RowScope,
    private val role: MainActivity.Card
) : () -> Unit {

    override fun invoke() {
        val text = input.value.trim()

        // Blank input is ignored, and so is input sent while a reply is still pending, which keeps
        // only one request in flight.
        if (text.isBlank() || thinking.value) {
            return
        }
        // The field is cleared before the request starts, so the text survives only in the log.
        input.value = ""

        ComposeActivity.addGomokuLog(log, "我：$text")
        thinking.value = true

        // runCatching turns any exception from the network call into a failure result, so the
        // posted block always runs.
        activity.pool.execute {
            val result = runCatching {
                activity.complete(
                    listOf(
                        MainActivity.Msg(
                            "user",
                            "你正在和我下五子棋。请自然回应这句话，不要落子，只输出角色要说的话：${text}"
                        )
                    ),
                    role
                ).trim()
            }

            // Log and state changes happen on the main thread because Compose state is read there.
            activity.main .post {
                result.onSuccess {
                    ComposeActivity.addGomokuLog(log, "${role.name}：${AiContentSanitizer.comment(it)}")
                }
                result.onFailure {
                    ComposeActivity.addGomokuLog(log, "${role.name}：${MainActivity.friendlyError(it)}")
                }
                // The flag is cleared on both success and failure, which re-enables sending and
                // board taps.
                thinking.value = false
            }
        }
    }
}
