/*
 * Draws the action row at the bottom of the memory node form, shown as one lazy-list item. The
 * class holds the form's shared state holders and passes them on to separate handler classes
 * rather than reading their values itself, so each handler reads current values when it runs. An
 * outlined cancel button appears only while a node is being edited. The main button is always
 * shown, and its label depends on the same editing id.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Every MutableState here belongs to the node form and is also used by the handler classes built
 * below. Only the main button's handler also gets the activity, the card and the revision counter.
 */
internal class ComposeActivityMemoryPageClosure1x8(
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
    private val card: MainActivity.Card,
    private val revision: MutableIntState,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        item: LazyItemScope,
    ) {
        // Both buttons use weight(1f). When only the main button shows, it fills the row; when
        // both show, they split the width evenly with an 8dp gap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The cancel button only shows while an existing node is being edited
            if (editingNodeId.value != null) {
                OutlinedButton(
                    onClick = remember {
                        // remember has no keys, so one handler instance lives for as long as this
                        // branch stays composed. It captures the state holders rather than their
                        // values, so it stays current. When editingNodeId becomes null the branch
                        // leaves composition and the instance is dropped.
                        ComposeActivityMemoryPageClosure1x8x1x1x1(
                            editingNodeId,
                            nodeType,
                            nodeTitle,
                            nodeDetail,
                            nodeYear,
                            nodeMonth,
                            nodeDay,
                            nodeRepeat,
                            nodeRemindDays,
                        )
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(46.dp),
                ) {
                    Text("取消")
                }
            }
            // This handler is not remembered, so a new instance is built on each recomposition.
            // Its arguments are positional and in a different order from the cancel handler (month
            // and day come before year), so they must match that class's constructor.
            Button(
                onClick =
                    ComposeActivityMemoryPageClosure1x8x1x2(
                        activity,
                        card,
                        nodeMonth,
                        nodeDay,
                        nodeYear,
                        nodeRemindDays,
                        nodeTitle,
                        nodeRepeat,
                        editingNodeId,
                        nodeType,
                        nodeDetail,
                        revision,
                    ),
                modifier = Modifier
                    .weight(1f)
                    .height(46.dp),
                content = { ComposeActivityMemoryPageClosure1x8x1x3(editingNodeId)(this) },
            )
        }
    }
}
