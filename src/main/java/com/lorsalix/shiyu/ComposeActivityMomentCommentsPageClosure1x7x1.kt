package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One comment: its author, whom it answers, the text, and reply / delete. */
internal class ComposeActivityMomentCommentsPageClosure1x7x1(
    private val card: MainActivity.Card?,
    private val activity: ComposeActivity,
    private val replyingToId: MutableState<String>,
    private val comment: ComposeActivity.MomentComment,
    private val comments: List<ComposeActivity.MomentComment>,
    private val postId: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(Modifier.fillMaxWidth().padding(start = 11.dp, top = 9.dp, end = 4.dp, bottom = 4.dp), verticalAlignment = Alignment.Top) {
            if (comment.authorId == "user") activity.UserAvatar(32) else activity.RoleAvatar(card, 32)
            Column(Modifier.weight(1f).padding(start = 9.dp)) {
                Text(
                    if (comment.replyToName.isBlank()) comment.authorName else "${comment.authorName} 回复 ${comment.replyToName}",
                    fontWeight = FontWeight.SemiBold, fontSize = 13.sp
                )
                Text(comment.content, Modifier.padding(top = 2.dp), fontSize = 14.sp)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(activity.formatMessageTime(comment.createdAt), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                    TextButton(onClick = ComposeActivityMomentCommentsPageClosure1x7x1x1x2x1(comment, replyingToId)) { Text("回复", fontSize = 12.sp) }
                    TextButton(onClick = {
                        activity.askDanger("删除评论", "这条评论和对它的回复都会删除。", "删除") {
                            val removed = comments.filter { it.id == comment.id || it.replyToId == comment.id }.map { it.id }.toSet()
                            activity.saveMomentComments(postId, comments.filter { it.id !in removed })
                            if (replyingToId.value in removed) replyingToId.value = ""
                            activity.uiRevision++
                        }
                    }) { Text("删除", fontSize = 12.sp) }
                }
            }
        }
    }
}
