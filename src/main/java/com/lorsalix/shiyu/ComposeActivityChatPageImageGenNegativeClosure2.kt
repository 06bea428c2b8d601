/*
 * Creates a new MutableState holding an empty string; every call returns a separate holder.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// 生图负向提示词。
internal object ComposeActivityChatPageImageGenNegativeClosure2 : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> =
        mutableStateOf("")
}
