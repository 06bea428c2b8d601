/*
 * Turns a per-message key function into an index lookup over items, so index must be in range.
 */
package com.lorsalix.shiyu

class ComposeActivityChatSearchPageInvokeInlinedItemsDefaultClosure1x2(
    private val key: (MainActivity.Msg) -> Any,
    private val items: List<MainActivity.Msg>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
