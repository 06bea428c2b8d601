package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsComposeActivityKtClosure218 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("标题（可不填）")
    }
}
