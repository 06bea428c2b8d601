/*
 * Toggles the shared history-expanded flag on each call, so two calls restore its state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityTogetherListenPageClosure5x3x2x2x1x1x1x1x1(
    private val historyExpandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        historyExpandedState.value = !historyExpandedState.value
    }
}
