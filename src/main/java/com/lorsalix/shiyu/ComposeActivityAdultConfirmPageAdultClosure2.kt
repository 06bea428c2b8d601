/*
 * Supplies a fresh Compose state holder for the adult-confirmation flag, which always starts as
 * false.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** 成年确认页“已成年”状态的初始值。 */
internal object ComposeActivityAdultConfirmPageAdultClosure2 : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }

}
