package com.lorsalix.shiyu

// Maps an item index to the key of the item at that position.
class ComposeActivityIdentitiesPageInvokeInlinedItemsDefaultClosure1x2(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (
    Int
) -> Any? {
    override fun invoke(p1: Int): Any {
        return key(items[p1])
    }
}
