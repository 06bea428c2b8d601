/*
 * Makes a new MutableState holding false on every call, though the lambda object itself is one
 * shared instance.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ComposeActivityShiYuAppShowUpdateDialogClosure2 : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
