/*
 * Turns an element-based key function into an index-based one by looking up the list element
 * first.
 */
package com.lorsalix.shiyu

// 按下标取出元素，再交给 key 函数
class ComposeActivityCardCenterPageInvokeInlinedItemsDefaultClosure1x2(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // An index outside the list makes List.get throw IndexOutOfBoundsException.
        return key.invoke(items.get(index))
    }
}
