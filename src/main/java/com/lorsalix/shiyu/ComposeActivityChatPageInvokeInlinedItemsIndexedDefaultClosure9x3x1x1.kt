/*
 * Maps a list index to a key by calling key with that index and the message at that index.
 */
package com.lorsalix.shiyu

class ComposeActivityChatPageInvokeInlinedItemsIndexedDefaultClosure9x3x1x1(
    private val key: (Int, MainActivity.Msg) -> Any,
    private val items: List<MainActivity.Msg>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
