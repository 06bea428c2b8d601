/*
 * Turns off the web-search-next flag.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x2x1x1x2x1(
    private val webSearchNextState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Always writes false; this action never turns the flag on.
        ComposeActivity.setWebSearchNext(webSearchNextState, false)
    }
}
