package com.lorsalix.shiyu

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

// Danger dialog: carry out the confirmed action.
internal class ComposeActivityShiYuAppClosure4x1x9x2(
    private val activity: ComposeActivity,
    private val danger: ComposeActivity.DangerRequest,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(onClick = { activity.confirmDanger() }) { Text(danger.confirmText, color = MaterialTheme.colorScheme.error) }
    }
}
