/*
 * Maps each list index to a content type, returning null for every message in items.
 */
package com.lorsalix.shiyu

class ComposeActivityChatPageInvokeInlinedItemsIndexedDefaultClosure9x3x1x2(
    private val items: List<MainActivity.Msg>
) : Function1<Int, Any?> {
    // Items carry no content type.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
