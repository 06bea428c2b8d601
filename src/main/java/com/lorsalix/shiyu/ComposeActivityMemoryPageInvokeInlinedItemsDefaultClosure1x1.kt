package com.lorsalix.shiyu

// Default content type of an item: none
object ComposeActivityMemoryPageInvokeInlinedItemsDefaultClosure1x1 : (Any?) -> Void? {
    override operator fun invoke(p1: Any?): Void? {
        return null
    }
}
