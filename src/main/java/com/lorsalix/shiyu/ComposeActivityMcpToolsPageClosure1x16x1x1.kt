package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// Server name input is capped at 80 characters.
internal class ComposeActivityMcpToolsPageClosure1x16x1x1(private val serverNameState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        serverNameState.value = value.take(80)
    }
}
