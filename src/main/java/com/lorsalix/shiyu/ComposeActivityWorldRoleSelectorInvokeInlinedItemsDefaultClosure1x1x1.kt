/*
 * Returns null for every input item, whatever its value or type.
 */
package com.lorsalix.shiyu


object ComposeActivityWorldRoleSelectorInvokeInlinedItemsDefaultClosure1x1x1 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
     return null
    }
}
