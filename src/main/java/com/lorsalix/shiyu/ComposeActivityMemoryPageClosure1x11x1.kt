/*
 * Builds, from one memory node and the page's form state, a composable lambda that draws that
 * node's row. The text comes straight from the node. The two buttons get click handlers from
 * sibling factory functions: the edit handler receives the node plus nine state holders of the
 * edit form, and the delete handler receives the activity, the node and the shared revision
 * counter.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.EventAvailable
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Row for one memory node: title, summary line, optional detail, edit and delete buttons.
fun ComposeActivityMemoryPageClosure1x11x1(
    node: AppDb.MemoryNode,
    editingNodeId: MutableState<String?>,
    nodeType: MutableState<String>,
    nodeTitle: MutableState<String>,
    nodeDetail: MutableState<String>,
    nodeYear: MutableState<String>,
    nodeMonth: MutableState<String>,
    nodeDay: MutableState<String>,
    nodeRepeat: MutableState<Boolean>,
    nodeRemindDays: MutableState<String>,
    activity: ComposeActivity,
    revision: MutableIntState
): @Composable () -> Unit = {
    Row(Modifier.fillMaxWidth().padding(start = 14.dp, end = 0.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(imageVector = Icons.Outlined.EventAvailable, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        // weight(1f) gives the text column all the width left over after the leading icon and the
        // two buttons, which keeps the buttons pinned to the row's end.
        Column(Modifier.weight(1f).padding(horizontal = 11.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The title is a precondition here: the !! assertion throws if node.title is null.
            // Long titles are cut to one line with an ellipsis.
            Text(text = node.title!!, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // The summary joins the type label, the date label and the reminder lead days with
            // middle dots, so a node with remindDays 3 ends in "提前 3 天".
            Text(
                text = "${node.typeLabel()} · ${node.dateLabel()} · 提前 ${node.remindDays} 天",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
            // The detail appears only when it contains a non-whitespace character, and is capped
            // at two ellipsized lines.
            if (node.detail.isNotBlank()) {
                Text(
                    text = node.detail,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
        // The factory is called again on each composition of this row, so the handler always
        // captures the current node.
        IconButton(onClick = ComposeActivityMemoryPageClosure1x11x1x1x2(node, editingNodeId, nodeType, nodeTitle, nodeDetail, nodeYear, nodeMonth, nodeDay, nodeRepeat, nodeRemindDays)) {
            Icon(imageVector = Icons.Outlined.Edit, contentDescription = null)
        }
        IconButton(onClick = ComposeActivityMemoryPageClosure1x11x1x1x3(activity, node, revision)) {
            Icon(imageVector = Icons.Outlined.Delete, contentDescription = null)
        }
    }
}
