/*
 * Turns a per-message content-type function into an index lookup over items, so index must be in
 * range.
 */
package com.lorsalix.shiyu

class ComposeActivityChatSearchPageInvokeInlinedItemsDefaultClosure1x3(
    private val contentType: (MainActivity.Msg?) -> Any?,
    private val items: List<MainActivity.Msg>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
