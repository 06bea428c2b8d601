/*
 * Creates a new Compose MutableState that starts as an empty string each time it is invoked.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ComposeActivityQqBotPageBotNameClosure2 : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("")
    }
}
