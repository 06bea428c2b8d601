/*
 * Creates a new MutableState starting at false; each invocation yields its own independent flag.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ComposeActivityChatPageInitialPositionAppliedClosure2 : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
