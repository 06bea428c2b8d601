package com.lorsalix.shiyu

/** Maps an item position to the key of the item at that position. */
class ComposeActivityAppearancePageInvokeInlinedItemsDefaultClosure1x2(private val key: (Any?) -> Any, private val items: List<IndexedValue<Pair<String, String>>>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }

}
