package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ComposeActivityShiYuAppClosure4x1x8(private val activity: ComposeActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("当前版本 " + BuildConfig.VERSION_NAME + "，可更新到 " + activity.availableUpdateVersion + "。")
    }
}
