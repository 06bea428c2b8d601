/*
 * Click handler that toggles organizing and clears selectedMovePath, so neither entering nor
 * leaving the mode keeps an earlier selection.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure17x2x1x1x1(
    private val organizing: MutableState<Boolean>,
    private val selectedMovePath: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        organizing.value = !organizing.value
        selectedMovePath.value = ""
    }
}
