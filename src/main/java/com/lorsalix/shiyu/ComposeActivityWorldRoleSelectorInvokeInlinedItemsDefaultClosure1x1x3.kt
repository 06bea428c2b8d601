/*
 * Maps an index to its item's content type; an out-of-range index throws.
 */
package com.lorsalix.shiyu


class ComposeActivityWorldRoleSelectorInvokeInlinedItemsDefaultClosure1x1x3(
    val contentType: Function1<Any?, Any?>,
    val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
     return contentType.invoke(items.get(index))
    }
}
