/*
 * Builds a suspend block that waits briefly, then runs one login poll on the IO dispatcher with
 * busy set to true. Success bumps localRevision; failure saves a status text with the error
 * message.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Polls the login state once while a QR code is waiting to be scanned or a verify code is pending.
internal fun ComposeActivityWeixinLinkPageClosure4(
    qrUrl: String,
    status: String,
    verifyPending: String,
    busy: MutableState<Boolean>,
    activity: ComposeActivity,
    localRevision: MutableIntState
): suspend CoroutineScope.() -> Unit = closure@{
    if (qrUrl.isBlank()) return@closure
    // This only goes on for status wait, scaned or scaned_but_redirect, or need_verifycode with a
    // non-blank verifyPending; need_verifycode with verifyPending "" returns.
    if (status !in listOf("wait", "scaned", "scaned_but_redirect") && !(status == "need_verifycode" && verifyPending.isNotBlank())) return@closure
    delay(900)
    busy.value = true
    val result = withContext(Dispatchers.IO) {
        // runCatching turns an exception from pollLogin into a failure Result, so busy is still
        // reset at the end.
        runCatching {
            WeixinLinkClient.pollLogin(activity)
        }
    }
    result.onSuccess {
        localRevision.intValue++
    }.onFailure { throwable ->
        activity.prefs.edit().putString("weixin_link_status_text", "连接失败：${throwable.message}").apply()
    }
    busy.value = false
}
