package com.lorsalix.shiyu

// Default key selector for lazy list items: no key.
object ComposeActivityIdentitiesPageInvokeInlinedItemsDefaultClosure1x1 : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
