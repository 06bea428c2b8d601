package com.lorsalix.shiyu

/** Maps an item position to the content type of the item at that position. */
class ComposeActivityLanguagePageInvokeInlinedItemsDefaultClosure1x3(private val contentType: (Any?) -> Any?, private val items: List<Triple<String, String, String>>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }

}
