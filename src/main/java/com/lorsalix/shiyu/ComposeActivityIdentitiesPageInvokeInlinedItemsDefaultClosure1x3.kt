package com.lorsalix.shiyu

// Maps an item index to the content type of the item at that position.
class ComposeActivityIdentitiesPageInvokeInlinedItemsDefaultClosure1x3(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
