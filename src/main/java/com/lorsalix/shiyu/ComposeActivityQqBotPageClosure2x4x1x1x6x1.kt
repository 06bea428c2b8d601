/*
 * Copies each checked value from a toggle straight into the shared enabled state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityQqBotPageClosure2x4x1x1x6x1(private val enabled: MutableState<Boolean>) :
    (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        enabled.value = checked
    }

}
