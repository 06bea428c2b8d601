/*
 * Creates a new String state each call, preset to a test prompt that asks for a fixed reply.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ComposeActivityAddProviderPageTestContentClosure2 : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("请只回复：连接成功")
    }
}
