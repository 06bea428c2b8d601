package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityShiYuAppClosure4x1x6(private val showUpdateDialog: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(onClick = { showUpdateDialog.value = false }) { Text("稍后") }
    }
}
