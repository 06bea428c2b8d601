/*
 * Renders the full-width submit button for the comment composer and posts on click. A click checks
 * the draft and builds a comment under the stored user name. It appends that comment to a copy of
 * the list and saves the copy under the post's id. Then it resets the draft and reply target and
 * raises the activity's revision counter.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Send
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.UUID

internal class ComposeActivityMomentCommentsPageClosure1x4(
    private val activity: ComposeActivity,
    private val replyingTo: ComposeActivity.MomentComment?,
    private val post: ComposeActivity.MomentPost,
    private val comments: List<ComposeActivity.MomentComment>,
    private val content: MutableState<String>,
    private val replyingToId: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        Button(
            onClick = submit@{
                // isBlank rejects empty and whitespace-only drafts, so it shows a toast and
                // returns without saving.
                if (content.value.isBlank()) {
                    activity.toast("请输入评论内容")
                    return@submit
                }
                // The fallback name applies both when the key is missing and when the stored value
                // is null.
                val author = activity.prefs.getString("user_name", "我") ?: "我"
                // plus returns a new list and leaves the passed one untouched; the text is
                // trimmed, so "  hi " is saved as "hi", and a top-level comment gets empty reply
                // fields.
                comments.plus(
                    ComposeActivity.MomentComment(
                        UUID.randomUUID().toString(),
                        "user",
                        author,
                        content.value.trim(),
                        System.currentTimeMillis(),
                        replyingTo?.id.orEmpty(),
                        replyingTo?.authorName.orEmpty(),
                    ),
                ).also { updated ->
                    activity.saveMomentComments(post.id, updated)
                    content.value = ""
                    // Clearing the id leaves reply mode after posting.
                    replyingToId.value = ""
                    activity.uiRevision++
                    activity.toast(if (replyingTo == null) "评论已发布" else "回复已发布")
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(46.dp),
        ) {
            Icon(Icons.Outlined.Send, null)
            Spacer(Modifier.width(7.dp))
            // The label picks posting or replying wording with the same null check.
            Text(if (replyingTo == null) "发表评论" else "回复评论", softWrap = false, maxLines = 1)
        }
    }
}
