package com.lorsalix.shiyu

// Maps a list index to the content type of the comment at that index.
internal class ComposeActivityMomentCommentsPageInvokeInlinedItemsDefaultClosure1x3(
    private val contentType: (ComposeActivity.MomentComment) -> Any?,
    private val items: List<ComposeActivity.MomentComment>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
