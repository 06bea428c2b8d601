package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityMomentCommentsPageClosure1x2(
    private val post: ComposeActivity.MomentPost,
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        activity.MomentPostCard(post, activity.find(post.authorId), {})
    }
}
