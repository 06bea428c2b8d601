/*
 * Plain, non-composable click handler that calls the tools setter with false and then the location
 * setter with true.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure11x1x1x7x1x1(
    private val showTools: MutableState<Boolean>,
    private val showLocation: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        chatPageSetShowTools(showTools, false)
        chatPageSetShowLocation(showLocation, true)
    }
}
