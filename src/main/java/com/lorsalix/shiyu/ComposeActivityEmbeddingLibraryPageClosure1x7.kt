/*
 * Builds a lazy-list item holding one row of two buttons that share the embedding settings states.
 * Both click handlers take the same settings states in the same leading order. Only the first also
 * receives the running flag, the row scope and localRevision. Both buttons are disabled while
 * running.value is true. The item reads running.value during composition, so a change to that
 * value recomposes the row and switches the buttons back on or off.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun ComposeActivityEmbeddingLibraryPageClosure1x7(
    running: MutableState<Boolean>,
    activity: ComposeActivity,
    topK: MutableState<String>,
    minScore: MutableState<String>,
    embeddingModel: MutableState<String>,
    enabled: MutableState<Boolean>,
    endpoint: MutableState<String>,
    embeddingKey: MutableState<String>,
    localRevision: MutableIntState
): @Composable LazyItemScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both buttons use weight(1f), so they split the width left after the 8dp gap evenly: a
        // 328dp row gives each button 160dp. Both handlers are rebuilt on every recomposition of
        // the row.
        OutlinedButton(
            // the row scope is handed to the click handler as its scope argument
            onClick = ComposeActivityEmbeddingLibraryPageClosure1x7x1x1(
                activity,
                topK,
                minScore,
                embeddingModel,
                enabled,
                endpoint,
                embeddingKey,
                running,
                this,
                localRevision
            ),
            modifier = Modifier.weight(1f).height(48.dp),
            enabled = !running.value,
            content = { Text("测试嵌入", maxLines = 1) }
        )
        // The save handler gets none of running, the row scope or localRevision, so it cannot
        // reach them through its arguments.
        Button(
            onClick = ComposeActivityEmbeddingLibraryPageClosure1x7x1x2(
                activity,
                topK,
                minScore,
                embeddingModel,
                enabled,
                endpoint,
                embeddingKey
            ),
            modifier = Modifier.weight(1f).height(48.dp),
            enabled = !running.value,
            content = { Text("保存", maxLines = 1) }
        )
    }
}
