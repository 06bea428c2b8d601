/*
 * Maps a list index to the key the given function derives from that item.
 */
package com.lorsalix.shiyu


class ComposeActivityWorldWardrobePageInvokeInlinedItemsDefaultClosure1x2x1x2(
    val key: Function1<Any?, Any>,
    val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
     return key.invoke(items.get(index))
    }
}
