package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityShiYuAppClosure4x1x4x1(private val showUpdateDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showUpdateDialog.value = false
    }
}
