package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityMomentsPageClosure1x2x1x1x2x1(private val content: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        content.value = text.take(1000)
    }
}
