/*
 * Renders one lazy-list item with two equal-width filter chips side by side, both bound to one
 * shared string state. A chip is drawn as selected only when the state equals "local" or "online"
 * respectively, so any other value, including empty, leaves both chips unselected. Each chip's
 * click handler is built from the same state and kept with remember, so recomposition reuses one
 * handler object per chip.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityTtsPageClosure2x3(
    private val state: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            FilterChip(
                selected = state.value == "local",
                onClick = remember { ComposeActivityTtsPageClosure2x3x1x1x1(state) },
                label = { Text("本地引擎") },
                leadingIcon = { Icon(Icons.Filled.MusicNote, contentDescription = null, modifier = Modifier.size(18.dp)) },
                modifier = Modifier.weight(1f),
            )
            FilterChip(
                selected = state.value == "online",
                onClick = remember { ComposeActivityTtsPageClosure2x3x1x2x1(state) },
                label = { Text("在线 TTS") },
                leadingIcon = { Icon(Icons.Filled.Cloud, contentDescription = null, modifier = Modifier.size(18.dp)) },
                modifier = Modifier.weight(1f),
            )
        }
    }
}
