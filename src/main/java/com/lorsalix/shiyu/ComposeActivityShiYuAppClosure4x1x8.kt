package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal fun ComposeActivityShiYuAppClosure4x1x8(activity: ComposeActivity): @Composable () -> Unit = {
    Text("当前版本 " + BuildConfig.VERSION_NAME + "，可更新到 " + activity.availableUpdateVersion + "。")
}
