package com.lorsalix.shiyu

// Maps a list index to the content type of the item at that index.
class ComposeActivityMomentsHomePageInvokeInlinedItemsDefaultClosure3x3x1x1x3(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
