package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ComposeActivityTogetherListenPageClosure2(
    private val newestRoleReply: MainActivity.Msg?,
    private val transientReplyId: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    // Shows the newest reply for a while, then clears it unless another reply took its place.
    override suspend fun invoke(scope: CoroutineScope) {
        val reply = newestRoleReply ?: return
        transientReplyId.value = reply.id
        delay(6500)
        if (transientReplyId.value == reply.id) transientReplyId.value = ""
    }
}
