/*
 * Shows the comment-section heading with the size of the list given at construction; for example,
 * three comments give 评论 3 条.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityMomentCommentsPageClosure1x5(
    private val activity: ComposeActivity,
    private val comments: List<ComposeActivity.MomentComment>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        activity.SectionTitle("评论 ${comments.size} 条")
    }
}
