package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ComposeActivityShiYuAppClosure4x1x7(private val activity: ComposeActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("发现新版本 " + activity.availableUpdateVersion)
    }
}
