package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Update dialog: open the download page of the new version.
internal fun ComposeActivityShiYuAppClosure4x1x5(
    activity: ComposeActivity,
    showUpdateDialog: MutableState<Boolean>,
): @Composable () -> Unit = {
    TextButton(onClick = {
        showUpdateDialog.value = false
        activity.openWebLink(activity.availableUpdateUrl, "无法打开下载页面")
    }) { Text("前往下载") }
}
