package com.lorsalix.shiyu

// Maps an item index to the key of the item at that index
class ComposeActivityMemoryPageInvokeInlinedItemsDefaultClosure1x6(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any =
        key(items[index])
}
