package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ComposeActivityMomentCommentsPageClosure1x3x1x3(
    private val replyingTo: ComposeActivity.MomentComment?,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(if (replyingTo == null) "写评论" else "回复 ${replyingTo.authorName}")
    }
}
