/*
 * Starts a login for the selected card and chat. With no card selected it only shows a toast.
 * Otherwise it sets busy until the background result arrives, then bumps the revision counter on
 * success or toasts the error message on failure.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ComposeActivityWeixinLinkPageClosure5x3x1x1x5(
    private val activity: ComposeActivity,
    private val selectedCardId: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val thisColumn: ColumnScope,
    private val selectedChatId: MutableState<String>,
    private val localRevision: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (selectedCardId.value.isBlank()) {
            activity.toast("请先选择角色")
            return
        }
        busy.value = true
        // Login runs on the background pool; UI state is updated back on the main thread.
        activity.pool.execute {
            // runCatching catches any throwable from startLogin, so busy is cleared on both
            // outcomes.
            val result = runCatching {
                // Both ids are read on the worker thread when the task runs, not at the moment of
                // the click.
                WeixinLinkClient.startLogin(activity, selectedCardId.value, selectedChatId.value)
            }
            result.onSuccess {
                activity.main.post {
                    busy.value = false
                    localRevision.intValue = localRevision.intValue + 1
                }
            }
            result.onFailure { error ->
                activity.main.post {
                    busy.value = false
                    activity.toast("连接失败：${error.message}")
                }
            }
        }
    }

}
