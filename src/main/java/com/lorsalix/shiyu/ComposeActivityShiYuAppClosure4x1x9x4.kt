package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ComposeActivityShiYuAppClosure4x1x9x4(private val danger: ComposeActivity.DangerRequest) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(danger.title)
    }
}
