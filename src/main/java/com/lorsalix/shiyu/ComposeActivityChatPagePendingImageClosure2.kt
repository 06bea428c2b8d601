/*
 * Returns a fresh MutableState initialised to an empty string; holders from separate calls are
 * unrelated.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// 待发送图片。
internal object ComposeActivityChatPagePendingImageClosure2 : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> =
        mutableStateOf("")
}
