/*
 * Factory for a counter state that starts at zero, the same value the restart closure resets it
 * to.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

object ComposeActivityGomokuGameDelegateRemainingClosure2 : () -> MutableIntState {

    override fun invoke(): MutableIntState {
        return mutableIntStateOf(0)
    }
}
