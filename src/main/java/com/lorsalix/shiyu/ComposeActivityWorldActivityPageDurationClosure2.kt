/*
 * Creates a fresh integer state that starts at 30 each time it is invoked.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object ComposeActivityWorldActivityPageDurationClosure2 : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(30)
}
