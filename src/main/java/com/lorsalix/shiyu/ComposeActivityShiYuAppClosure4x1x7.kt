package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal fun ComposeActivityShiYuAppClosure4x1x7(activity: ComposeActivity): @Composable () -> Unit = {
    Text("发现新版本 " + activity.availableUpdateVersion)
}
