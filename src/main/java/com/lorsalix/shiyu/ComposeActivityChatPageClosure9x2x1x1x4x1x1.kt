/*
 * Sets the show-tools state to true.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x2x1x1x4x1x1(
    private val showToolsState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Only ever sets true; closing is handled elsewhere.
        ComposeActivity.setShowTools(showToolsState, true)
    }
}
