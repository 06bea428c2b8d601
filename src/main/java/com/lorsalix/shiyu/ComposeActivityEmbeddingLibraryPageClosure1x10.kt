/*
 * Renders the rebuild action as one lazy-list item: a full-width button that is enabled only while
 * no run is active and the activity has chats. The click is handed to
 * ComposeActivityEmbeddingLibraryPageClosure1x10x1, along with every state holder and the item
 * scope, so any change it makes to running or localRevision shows up when this item recomposes.
 * The button's icon and label both read running, so they switch together.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The state holders belong to the caller. This closure only reads running and passes the rest
 * through unchanged.
 */
internal class ComposeActivityEmbeddingLibraryPageClosure1x10(private val activity: ComposeActivity, private val running: MutableState<Boolean>, private val topK: MutableState<String>, private val minScore: MutableState<String>, private val embeddingModel: MutableState<String>, private val enabled: MutableState<Boolean>, private val endpoint: MutableState<String>, private val embeddingKey: MutableState<String>, private val localRevision: MutableIntState) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Rebuilding needs at least one chat and no run in progress
        val canRebuild = !running.value && activity.chats.isNotEmpty()
        // A new handler instance is built on each recomposition, so it always captures the current
        // holders rather than values copied from them.
        Button(
            onClick = ComposeActivityEmbeddingLibraryPageClosure1x10x1(
                activity,
                topK,
                minScore,
                embeddingModel,
                enabled,
                endpoint,
                embeddingKey,
                running,
                itemScope,
                localRevision
            ),
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            enabled = canRebuild
        ) {
            // While a run is active, an 18dp spinner takes the place of the refresh icon, which
            // keeps the button's height at 48dp.
            if (running.value) {
                CircularProgressIndicator(
                    strokeWidth = 2.dp,
                    modifier = Modifier.size(18.dp)
                )
            } else {
                Icon(
                    Icons.Outlined.Refresh,
                    null
                )
            }
            // This gap sits between whichever indicator is shown and the label.
            Spacer(modifier = Modifier.width(7.dp))
            // The label follows the same running flag as the icon, so the text and the spinner
            // never disagree.
            val action = if (running.value)
                "正在处理语义片段"
            else
                "重建全部聊天实时库"
            Text(
                text = action,
                maxLines = 1
            )
        }
    }
}
