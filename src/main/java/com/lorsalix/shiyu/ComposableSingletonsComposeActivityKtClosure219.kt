package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsComposeActivityKtClosure219 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("今天的日记")
    }
}
