package com.lorsalix.shiyu

// Default content type of a comment item: none.
internal object ComposeActivityMomentCommentsPageInvokeInlinedItemsDefaultClosure1x1 : (ComposeActivity.MomentComment) -> Any? {
    override fun invoke(comment: ComposeActivity.MomentComment): Any? = null
}
