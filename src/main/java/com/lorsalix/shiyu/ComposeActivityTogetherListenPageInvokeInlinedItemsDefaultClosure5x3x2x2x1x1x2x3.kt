/*
 * Turns a per-message function into an index-based one by first looking up the message at that
 * index.
 */
package com.lorsalix.shiyu

class ComposeActivityTogetherListenPageInvokeInlinedItemsDefaultClosure5x3x2x2x1x1x2x3(
    private val contentType: (MainActivity.Msg) -> Any?,
    private val items: List<MainActivity.Msg>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside the list's range throws IndexOutOfBoundsException.
        return contentType(items[index])
    }
}
