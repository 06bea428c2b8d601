/*
 * Builds the lazy list for a moment's comment page. With no post, one item from
 * ComposeActivityMomentCommentsPageClosure1x1 comes first. With a post, four items from 1x2
 * through 1x5 come first instead. The comment rows follow in both cases. The MutableStates content
 * and replyingToId are handed to the header items and to every row, so a change made in one is
 * seen by the others.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds everything one page build needs; postId goes only to the comment rows, while post is the
 * nullable value that picks the header items.
 */
internal class ComposeActivityMomentCommentsPageClosure(
    private val post: ComposeActivity.MomentPost?,
    private val comments: List<ComposeActivity.MomentComment>,
    private val activity: ComposeActivity,
    private val replyingTo: ComposeActivity.MomentComment?,
    private val content: MutableState<String>,
    private val replyingToId: MutableState<String>,
    private val postId: String,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The post checks below are separate ifs and not an else, so exactly one of the two header
        // groups is emitted.
        if (post == null) {
            scope.item(content = { ComposeActivityMomentCommentsPageClosure1x1(activity)(this) })
        }
        if (post != null) {
            scope.item(content = { ComposeActivityMomentCommentsPageClosure1x2(post, activity)(this) })
        }
        if (post != null) {
            scope.item(content = { ComposeActivityMomentCommentsPageClosure1x3(replyingTo, content, replyingToId)(this) })
        }
        if (post != null) {
            scope.item(
                content = { ComposeActivityMomentCommentsPageClosure1x4(
                    activity, replyingTo, post, comments, content, replyingToId,
                )(this) },
            )
        }
        if (post != null) {
            scope.item(content = { ComposeActivityMomentCommentsPageClosure1x5(activity, comments)(this) })
        }
        // One row per comment, so an empty comments list adds no rows. Each row takes its author
        // card from activity.cards where the card id equals authorId; with no match the card is
        // null.
        scope.items(
            count = comments.size,
            key = ComposeActivityMomentCommentsPageInvokeInlinedItemsDefaultClosure1x2(
                ComposeActivityMomentCommentsPageClosure1x6, comments,
            ),
            contentType = ComposeActivityMomentCommentsPageInvokeInlinedItemsDefaultClosure1x3(
                ComposeActivityMomentCommentsPageInvokeInlinedItemsDefaultClosure1x1, comments,
            ),
            itemContent = { index ->
                val comment = comments[index]
                val card = activity.cards.firstOrNull { it.id == comment.authorId }
                // Replies are indented below their parent comment.
                Surface(
                    modifier = Modifier.padding(start = if (comment.replyToId.isBlank()) 0.dp else 30.dp),
                    shape = RoundedCornerShape(14.dp),
                    color = MaterialTheme.colorScheme.surface,
                    content = { ComposeActivityMomentCommentsPageClosure1x7x1(
                        card, activity, replyingToId, comment, comments, postId,
                    )() },
                )
            },
        )
    }
}
