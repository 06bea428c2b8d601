/*
 * Creates a fresh MutableState starting at false for each call.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// 联网搜索开关开启后下条消息用。
internal object ComposeActivityChatPageWebSearchNextClosure2 : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> =
        mutableStateOf(false)
}
