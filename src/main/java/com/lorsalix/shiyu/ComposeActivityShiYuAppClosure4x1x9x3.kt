package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

internal fun ComposeActivityShiYuAppClosure4x1x9x3(activity: ComposeActivity): @Composable () -> Unit = {
    TextButton(onClick = { activity.dismissDanger() }) { Text("取消") }
}
