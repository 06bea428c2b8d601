package com.lorsalix.shiyu

/** Maps an item position to the key of the item at that position. */
class ComposeActivityLanguagePageInvokeInlinedItemsDefaultClosure1x2(private val key: (Triple<String, String, String>) -> Any, private val items: List<Triple<String, String, String>>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }

}
