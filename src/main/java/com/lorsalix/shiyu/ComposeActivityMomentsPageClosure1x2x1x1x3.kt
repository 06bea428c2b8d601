package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityMomentsPageClosure1x2x1x1x3(private val content: MutableState<String>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("${content.value.length} / 1000")
    }
}
