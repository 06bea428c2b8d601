package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityMomentsPageClosure1x2x1x1x4x1(private val pendingImage: MutableState<String>) : () -> Unit {
    override fun invoke() {
        pendingImage.value = ""
    }
}
