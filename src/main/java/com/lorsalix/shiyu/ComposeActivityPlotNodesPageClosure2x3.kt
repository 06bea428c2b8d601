/*
 * Builds the button that saves the current chat as a standalone plot node, copying its messages,
 * summary and last context into a new PlotNode appended to the chat. After saving it persists
 * through the activity, clears the title input and bumps both the local revision state and the
 * activity's uiRevision so the page recomposes.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lorsalix.shiyu.MainActivity.Chat
import com.lorsalix.shiyu.MainActivity.PlotNode

internal class ComposeActivityPlotNodesPageClosure2x3(
    private val chat: Chat,
    private val activity: ComposeActivity,
    private val titleState: MutableState<String>,
    private val revisionState: MutableIntState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Enabled only when the chat has messages and no send is in progress. A blank or
        // whitespace-only title falls back to a numbered default, so with 2 existing nodes it
        // becomes 剧情节点 3.
        Button(
            onClick = {
                val title = titleState.value.trim()
                    .ifBlank { "剧情节点 ${chat.plotNodes.size + 1}" }
                val node = PlotNode().apply {
                    this.title = title
                    // Records the message count at save time alongside the serialized message
                    // copy.
                    messageCount = chat.messages.size
                    messagesJson = ComposeActivity.`PlotNodesPage$snapshot`(chat.messages)
                    summarySnapshot = chat.summary
                    contextSnapshot = chat.lastContextSnapshot
                    contextAt = chat.lastContextAt
                    snapshotVersion = 1
                    createdAt = System.currentTimeMillis()
                }
                chat.plotNodes.add(node)
                chat.updated = System.currentTimeMillis()
                activity.save()
                titleState.value = ""
                revisionState.intValue += 1
                activity.uiRevision += 1
                activity.toast("独立剧情存档已保存")
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            enabled = chat.messages.isNotEmpty() && !activity.sending,
            content = { Text("保存剧情节点") }
        )
    }
}
