package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsComposeActivityKtClosure89 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("这一刻的想法……")
    }
}
