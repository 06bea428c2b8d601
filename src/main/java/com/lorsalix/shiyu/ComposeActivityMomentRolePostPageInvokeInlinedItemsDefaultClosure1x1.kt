package com.lorsalix.shiyu

/** Yields no value for any item. */
object ComposeActivityMomentRolePostPageInvokeInlinedItemsDefaultClosure1x1 : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? = null
}
