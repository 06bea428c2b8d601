package com.lorsalix.shiyu

// Stable list key for a moment.
internal object ComposeActivityMomentSharePageClosure1x3 : (ComposeActivity.MomentPost) -> Any {
    override fun invoke(post: ComposeActivity.MomentPost): Any = post.id
}
