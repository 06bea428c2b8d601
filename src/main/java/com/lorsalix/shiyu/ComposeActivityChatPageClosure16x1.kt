/*
 * Click handler that sets the shared showStickers flag to false on every call.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure16x1(private val showStickers: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showStickers.value = false
    }
}
