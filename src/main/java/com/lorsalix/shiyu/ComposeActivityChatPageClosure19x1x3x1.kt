package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure19x1x3x1(private val redGreeting: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        redGreeting.value = value.take(40)
    }
}
