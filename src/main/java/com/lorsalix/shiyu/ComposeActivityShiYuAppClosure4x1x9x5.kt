package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal fun ComposeActivityShiYuAppClosure4x1x9x5(danger: ComposeActivity.DangerRequest): @Composable () -> Unit = {
    Text(danger.text)
}
