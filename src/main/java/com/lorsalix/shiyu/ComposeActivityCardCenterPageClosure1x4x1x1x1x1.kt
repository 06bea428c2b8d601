package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityCardCenterPageClosure1x4x1x1x1x1(
    private val cardUrlDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Pasted link text is capped at 2000 characters
        cardUrlDelegate.value = it.take(2000)
    }
}
