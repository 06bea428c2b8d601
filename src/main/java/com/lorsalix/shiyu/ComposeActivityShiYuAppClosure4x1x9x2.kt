package com.lorsalix.shiyu

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

// Danger dialog: carry out the confirmed action.
internal fun ComposeActivityShiYuAppClosure4x1x9x2(
    activity: ComposeActivity,
    danger: ComposeActivity.DangerRequest,
): @Composable () -> Unit = {
    TextButton(onClick = { activity.confirmDanger() }) { Text(danger.confirmText, color = MaterialTheme.colorScheme.error) }
}
