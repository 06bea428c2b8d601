/*
 * Fills the moments home feed. When there are no posts, it adds a single empty-state item. It then
 * adds one MomentPostCard per post, with the author's card looked up by authorId in
 * activity.cards. Forwarding a post writes it into the shared forwardingPost state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Collections
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityMomentsHomePageClosure2x3(
    private val posts:List<ComposeActivity.MomentPost>,
    private val activity: ComposeActivity,
    private val forwardingPost:MutableState<ComposeActivity.MomentPost?>,
)  : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        // With posts empty, the items call below adds nothing, so this empty state is the only
        // row.
        p1.takeIf { posts.isEmpty() }?.apply {
            val captureContent: @Composable LazyItemScope.() -> Unit = {
                activity.EmptyState(
                    Icons.Outlined.Collections, "还没有动态", "点击右上角发布第一条朋友圈"
                )
            }
            item(content = captureContent)
        }

        // Keying by id keeps each row's remembered callback tied to its post when the list
        // changes. Ids must be unique, or Compose throws.
        p1.items(posts, key = { post -> post.id }) { p ->
            val card = activity.cards.firstOrNull { it.id == p.authorId }

            // Remembered per post so the card keeps a stable forward callback
            val onForward: () -> Unit = remember(p) { { forwardingPost.value = p } }
            activity.MomentPostCard(p, card, onForward)
        }
    }

}
