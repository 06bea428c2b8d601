package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/**
 * Dismiss handler that only hides the tools panel by clearing its shared flag.
 */
internal class ComposeActivityChatPageClosure10x1(private val showTools: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showTools.value = false
    }
}
