/*
 * Renders one lazy-list item: a full-width row of two assist chips, labelled save address and
 * reset, that scrolls sideways when it is too narrow instead of wrapping. Each chip's click
 * handler is its own function object, and both are given the same mirror text state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityLocalModelsPageClosure2x13(
    private val mirror: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Local copy that the remembered handler lambdas below capture.
        val mirror = this.mirror
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            // remember has no keys, so the handler is built once for this slot and reused on
            // recomposition, keeping the mirror state it got first.
            AssistChip(
                onClick = remember { ComposeActivityLocalModelsPageClosure2x13x1x1x1(mirror) },
                label = { Text("保存地址") },
            )
            AssistChip(
                onClick = remember { ComposeActivityLocalModelsPageClosure2x13x1x2x1(mirror) },
                label = { Text("重置") },
            )
        }
    }
}
