/*
 * Singleton function object that ignores its argument and always answers null.
 */
package com.lorsalix.shiyu

// items 的默认 contentType：对任何元素都返回 null
object ComposeActivityCardCenterPageInvokeInlinedItemsDefaultClosure1x1 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
