/*
 * Renders one lazy-list item, a horizontally scrollable row of chips for choosing a
 * reasoning-effort key held in shared state. Each chip is selected when the state equals its key
 * and writes that key on click. A value that matches no key leaves every chip unselected.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityGenerationPageClosure1x5(
    private val reasoningEffortDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Scrolling lets the single-line chip labels run past the row width instead of wrapping.
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each pair maps a stored key to its displayed label, and each chip's click handler is
            // remembered per pair.
            listOf(
                "auto" to "自动",
                "none" to "不思考",
                "low" to "较少",
                "medium" to "中等",
                "high" to "较多"
            ).forEach { entry ->
                FilterChip(
                    selected = reasoningEffortDelegate.value == entry.first,
                    onClick = remember(entry) { { reasoningEffortDelegate.value = entry.first } },
                    label = { Text(entry.second, softWrap = false, maxLines = 1) }
                )
            }
        }
    }
}
