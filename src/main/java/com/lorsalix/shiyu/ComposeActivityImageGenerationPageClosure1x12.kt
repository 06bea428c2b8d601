/*
 * Draws a full-width row of three filter chips that choose the image-generation protocol held in
 * protocolState. Each chip is selected when protocolState holds "openai", "nai" or "local", so
 * only one can appear selected at a time. Reading protocolState.value here makes the row recompose
 * whenever the protocol changes. Each chip's click handler is a separate function object that is
 * given the shared states; only the local handler also receives nameState.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityImageGenerationPageClosure1x12(val protocolState: MutableState<String>, val activity: ComposeActivity, val endpointState: MutableState<String>, val modelState: MutableState<String>, val sizeState: MutableState<String>, val nameState: MutableState<String>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        item: LazyItemScope
    ) {
        Row(
            Modifier.fillMaxWidth(),
            Arrangement.spacedBy(6.dp),
            Alignment.Top
        ) {
            // Every chip uses weight(1f), so the three split the row width equally, with 6 dp gaps
            // between them.
            FilterChip(
                protocolState.value == "openai",
                onClick = ComposeActivityImageGenerationPageClosure1x12x1x1(activity, protocolState, endpointState, modelState, sizeState),
                label = { ComposableSingletonsComposeActivityKtClosure99() },
                modifier = Modifier.weight(1f)
            )
            // Only the NAI handler is remembered, so one instance is reused across recompositions,
            // while the other two handlers are rebuilt on every composition. Because remember has
            // no keys, it keeps the state objects captured at first composition.
            val naiClick = remember {
                ComposeActivityImageGenerationPageClosure1x12x1x2x1(protocolState, endpointState, modelState, sizeState)
            }
            FilterChip(
                protocolState.value == "nai",
                onClick = naiClick,
                label = { Text("NAI") },
                modifier = Modifier.weight(1f)
            )
            FilterChip(
                protocolState.value == "local",
                onClick = ComposeActivityImageGenerationPageClosure1x12x1x3(activity, protocolState, endpointState, modelState, sizeState, nameState),
                label = { Text("本地") },
                modifier = Modifier.weight(1f)
            )
        }
    }

}
