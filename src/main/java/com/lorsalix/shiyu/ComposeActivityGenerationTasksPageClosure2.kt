/*
 * Builds the body of a generation-tasks list. A header item always comes first, then at most one
 * extra item chosen by the selected tab and by whether the passed task list is empty, then one
 * card per visible task. The header and extra items share the tab and task-list states. Each
 * card's buttons capture the activity and their own task, so a click acts on that entry only. The
 * task's status string sets both the label and its color, and only queued or active tasks get a
 * stop button.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Cards are drawn from visible, not from tasksState. The list is fixed for each instance, so a new
 * value written to tasksState reaches the cards only through a newly built instance.
 */
internal class ComposeActivityGenerationTasksPageClosure2(private val visible: List<GenerationTaskTracker.Task>, private val tab: MutableIntState, private val tasksState: MutableState<List<GenerationTaskTracker.Task>>, private val activity: ComposeActivity) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item(
            content = ComposeActivityGenerationTasksPageClosure2x1(tab, tasksState)
        )
        // This item needs a non-empty list and the empty-list item below needs an empty one, so at
        // most one of the two is ever added.
        if (tab.intValue == 1 && visible.isNotEmpty()) scope.item(
            content = ComposeActivityGenerationTasksPageClosure2x2(activity, tasksState)
        )
        if (visible.isEmpty()) scope.item(
            content = ComposeActivityGenerationTasksPageClosure2x3(activity, tab)
        )
        // Keys let Compose keep each card's state tied to its task when entries are added, removed
        // or reordered.
        scope.items(visible, key = ComposeActivityGenerationTasksPageClosure2x4) { task ->
            val status = when (task.status) {
                "active" -> "生成中"
                "queued" -> "排队中"
                "success" -> "已完成"
                "failed" -> "失败"
                "cancelled" -> "已停止"
                else -> task.status
            }
            // Active and queued share the primary color. Cancelled and unknown statuses both fall
            // through to onSurfaceVariant.
            val tone = when (task.status) {
                "active", "queued" -> MaterialTheme.colorScheme.primary
                "success" -> Color(0xFF2E7D32)
                "failed" -> MaterialTheme.colorScheme.error
                else -> MaterialTheme.colorScheme.onSurfaceVariant
            }
            Surface(
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.surface
            ) {
                Column(Modifier.fillMaxWidth().padding(10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(status, fontSize = 12.sp, lineHeight = 15.sp, fontWeight = FontWeight.Black, color = tone)
                        // The weight gives the title whatever width is left, so a long title ends
                        // in an ellipsis instead of pushing the buttons out of the row.
                        Text(task.title, modifier = Modifier.weight(1f), fontSize = 13.sp, lineHeight = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        TextButton(onClick = ComposeActivityGenerationTasksPageClosure2x5x1x1x2x2(activity, task)) {
                            Text("会话", fontSize = 12.sp, lineHeight = 15.sp)
                        }
                        // Success, failed, cancelled and unknown statuses show only the session
                        // button.
                        if (task.status == "active" || task.status == "queued") {
                            TextButton(
                                onClick = ComposeActivityGenerationTasksPageClosure2x5x1x1x2x3(activity, tasksState, task),
                                modifier = Modifier.height(32.dp),
                                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                                shape = RoundedCornerShape(8.dp),
                                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)
                            ) { Text("停止", fontSize = 11.sp, lineHeight = 14.sp, fontWeight = FontWeight.Black) }
                        }
                    }
                    // The detail is capped at three lines so one long message cannot stretch its
                    // card without limit.
                    Text(task.detail, fontSize = 12.sp, lineHeight = 18.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 3, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}
