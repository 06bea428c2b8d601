/*
 * Renders a rounded card in a lazy list with two setting switches, each bound to a MutableState
 * the caller owns. Reading each state's value during composition subscribes this item, so flipping
 * a switch writes back to the shared state and recomposes the card with the new checked value.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Both delegates are shared with the caller, so whatever else reads them sees the switch changes
 * at once.
 */
internal class ComposeActivityWebSearchPageClosure1x2(
    private val activity: ComposeActivity,
    private val enabledDelegate: MutableState<Boolean>,
    private val autoDelegate: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface,
        ) {
            // Content sits 15dp in from the card edge, stacked top to bottom and aligned to the
            // start.
            Column(modifier = Modifier.Companion.fillMaxWidth().padding(15.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                val enabled = enabledDelegate.value
                // remember keeps one callback across recompositions; it captures the delegate
                // rather than the value read above, so each toggle writes the new checked value
                // into the shared state.
                val onEnabledChange = remember { { checked: Boolean -> enabledDelegate.value = checked } }
                activity.ChatSettingSwitch("\u542f\u7528\u8054\u7f51\u641c\u7d22", "\u5141\u8bb8\u7528\u6237\u548c\u89d2\u8272\u4f7f\u7528\u5fc5\u5e94\u641c\u7d22", enabled, onEnabledChange)
                val auto = autoDelegate.value
                // Same pattern as the first switch, bound to the second state.
                val onAutoChange = remember { { checked: Boolean -> autoDelegate.value = checked } }
                activity.ChatSettingSwitch("\u81ea\u52a8\u5224\u65ad\u5b9e\u65f6\u95ee\u9898", "\u7528\u6237\u63d0\u95ee\u547d\u4e2d\u5b9e\u65f6\u4fe1\u606f\u65f6\u81ea\u52a8\u641c\u7d22", auto, onAutoChange)
            }
        }
    }

}
