/*
 * Turns an element-based content-type function into an index-based one over a fixed list.
 */
package com.lorsalix.shiyu

// 按下标取出元素，再交给 contentType 函数
class ComposeActivityCardCenterPageInvokeInlinedItemsDefaultClosure1x3(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Index 0 yields contentType(items[0]), while an out-of-range index throws from List.get
        // before contentType runs.
        return contentType.invoke(items.get(index))
    }
}
