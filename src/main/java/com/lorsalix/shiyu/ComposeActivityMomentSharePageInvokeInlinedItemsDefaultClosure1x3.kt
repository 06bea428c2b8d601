package com.lorsalix.shiyu

// Maps a list index to the content type of the moment at that index.
internal class ComposeActivityMomentSharePageInvokeInlinedItemsDefaultClosure1x3(
    private val contentType: (ComposeActivity.MomentPost) -> Any?,
    private val items: List<ComposeActivity.MomentPost>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
