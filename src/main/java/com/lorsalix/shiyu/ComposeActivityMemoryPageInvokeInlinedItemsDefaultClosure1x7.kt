package com.lorsalix.shiyu

// Maps an item index to the content type of the item at that index
class ComposeActivityMemoryPageInvokeInlinedItemsDefaultClosure1x7(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? =
        contentType(items[index])
}
