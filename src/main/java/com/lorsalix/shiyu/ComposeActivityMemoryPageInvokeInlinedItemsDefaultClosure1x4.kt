/*
 * Renders one memory node in an indexed lazy list. It looks up the node by position and places its
 * content inside a rounded Surface, passing the node, the form's edit state, the activity and the
 * revision counter to the content closure.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

class ComposeActivityMemoryPageInvokeInlinedItemsDefaultClosure1x4(
    private val items: List<AppDb.MemoryNode>,
    private val editingNodeId: MutableState<String?>,
    private val nodeType: MutableState<String>,
    private val nodeTitle: MutableState<String>,
    private val nodeDetail: MutableState<String>,
    private val nodeYear: MutableState<String>,
    private val nodeMonth: MutableState<String>,
    private val nodeDay: MutableState<String>,
    private val nodeRepeat: MutableState<Boolean>,
    private val nodeRemindDays: MutableState<String>,
    private val activity: ComposeActivity,
    private val revision: MutableIntState,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // This throws if index is outside 0 until items.size, so the lazy list's item count must
        // come from this same list. For example, three nodes give valid indices 0, 1 and 2.
        val node = items[index]
        // The content closure is rebuilt on each recomposition with the node for the current
        // index. It gets the edit state holders themselves rather than their values.
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface,
            content = ComposeActivityMemoryPageClosure1x11x1(
                node,
                editingNodeId,
                nodeType,
                nodeTitle,
                nodeDetail,
                nodeYear,
                nodeMonth,
                nodeDay,
                nodeRepeat,
                nodeRemindDays,
                activity,
                revision,
            ),
        )
    }
}
