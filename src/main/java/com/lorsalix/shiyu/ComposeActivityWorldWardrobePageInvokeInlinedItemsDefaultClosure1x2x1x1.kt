/*
 * Returns null for every item, whatever its value or type.
 */
package com.lorsalix.shiyu


object ComposeActivityWorldWardrobePageInvokeInlinedItemsDefaultClosure1x2x1x1 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
     return null
    }
}
