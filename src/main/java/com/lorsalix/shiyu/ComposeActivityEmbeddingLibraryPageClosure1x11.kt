/*
 * Renders a full-width outlined button as a list item that clears the realtime vector library, but
 * only after the user accepts a danger confirmation. The button is disabled while a run is active
 * or when total is zero, so there is nothing to clear while indexing is under way.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityEmbeddingLibraryPageClosure1x11(private val total: Int, private val running: MutableState<Boolean>, private val activity: ComposeActivity, private val localRevision: MutableIntState) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val enabled = !running.value && total > 0
        val modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
        OutlinedButton(
            onClick = {
                activity.askDanger(
                    "清空嵌入实时库",
                    "只删除本机向量索引，不会删除聊天、角色或长期记忆。",
                    "确认清空"
                ) {
                    // The clear must come before the revision bump, so anything that reloads on
                    // localRevision sees the emptied library.
                    activity.db.clearRealtimeLibrary()
                    // Incrementing this shared counter is the only signal here that forces readers
                    // of localRevision to recompose.
                    localRevision.intValue = localRevision.intValue + 1
                    activity.toast("实时库已清空")
                }
            },
            modifier = modifier,
            enabled = enabled
        ) {
            // The button content comes from a shared composable singleton, so no label is built
            // here.
            ComposableSingletonsComposeActivityKtClosure95(this)
        }
    }
}
