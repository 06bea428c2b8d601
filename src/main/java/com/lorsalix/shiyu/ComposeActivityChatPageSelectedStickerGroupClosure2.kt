/*
 * Builds a new empty-string MutableState per call, so callers never share one holder.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// 当前表情包的分组。
internal object ComposeActivityChatPageSelectedStickerGroupClosure2 : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> =
        mutableStateOf("")
}
