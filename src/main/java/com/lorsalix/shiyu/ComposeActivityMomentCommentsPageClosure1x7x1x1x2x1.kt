/*
 * A click handler that marks this comment as the reply target by storing its id.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityMomentCommentsPageClosure1x7x1x1x2x1(
    private val comment: ComposeActivity.MomentComment,
    private val replyingToId: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        replyingToId.value = comment.id
    }
}
