/*
 * Sets the shared string state to an empty string each time it is invoked.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityTtsPageClosure2x6x1x1x1x1(
    private val state: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        state.value = ""
    }
}
