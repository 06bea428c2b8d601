/*
 * Builds the lazy list for the moment-share page. It adds a leading item, then an extra item only
 * when there are no posts, then one rounded clickable surface for each post. Each click handler
 * receives that post together with the activity, the chat and the optional card.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.unit.dp

internal class ComposeActivityMomentSharePageClosure(
    private val posts: List<ComposeActivity.MomentPost>,
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card?
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        p1.item(content = { ComposeActivityMomentSharePageClosure1x1(activity)(this) })

        // takeIf returns null for a non-empty list, so this block is skipped. With zero posts, the
        // list holds only the leading item and this one.
        p1.takeIf { posts.isEmpty() }?.apply {
            item(content = { ComposeActivityMomentSharePageClosure1x2(activity)(this) })
        }

        // The assigned selector is non-null, so let always runs and every post row gets a key
        // derived from it.
        val keySelector: ((ComposeActivity.MomentPost) -> Any)? = ComposeActivityMomentSharePageClosure1x3
        p1.items(
            posts.size,
            keySelector?.let { ComposeActivityMomentSharePageInvokeInlinedItemsDefaultClosure1x2(it, posts) },
            ComposeActivityMomentSharePageInvokeInlinedItemsDefaultClosure1x3(
                ComposeActivityMomentSharePageInvokeInlinedItemsDefaultClosure1x1, posts
            )
        ) { index ->
            val post = posts[index]
            // posts[index] stays in range because items was given posts.size as its count.
            Surface(
                onClick = ComposeActivityMomentSharePageClosure1x4x1(post, activity, chat, card),
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.surface,
                content = { ComposeActivityMomentSharePageClosure1x4x2(activity, post)() }
            )
        }
    }

}
