package com.lorsalix.shiyu

// Default content type of a moment item: none.
internal object ComposeActivityMomentSharePageInvokeInlinedItemsDefaultClosure1x1 : (ComposeActivity.MomentPost) -> Any? {
    override fun invoke(post: ComposeActivity.MomentPost): Any? = null
}
