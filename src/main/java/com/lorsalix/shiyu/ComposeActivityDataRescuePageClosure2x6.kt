/*
 * Shows a full-width, 48 dp outlined button as a lazy-list item. Its click handler is a separate
 * callable object built from the same activity, running flag and status holder.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityDataRescuePageClosure2x6(
    private val running: MutableState<Boolean>,
    private val activity: ComposeActivity,
    private val status: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    // The button stays disabled while the shared running flag is true, and reading the flag during
    // composition makes this item recompose when it changes.
    OutlinedButton(
        onClick = ComposeActivityDataRescuePageClosure2x6x1(activity, running, status),
        modifier = Modifier.fillMaxWidth().height(48.dp),
        enabled = !running.value
    ) {
        Text("导出抢救包")
    }
  }
}
