package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

internal class ComposeActivityShiYuAppClosure4x1x9x3(private val activity: ComposeActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(onClick = { activity.dismissDanger() }) { Text("取消") }
    }
}
