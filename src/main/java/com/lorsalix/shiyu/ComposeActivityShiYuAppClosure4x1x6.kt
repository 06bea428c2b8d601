package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun ComposeActivityShiYuAppClosure4x1x6(showUpdateDialog: MutableState<Boolean>): @Composable () -> Unit = {
    TextButton(onClick = { showUpdateDialog.value = false }) { Text("稍后") }
}
