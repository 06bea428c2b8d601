package com.lorsalix.shiyu

// Default content type: none.
object ComposeActivityMomentPermissionsPageInvokeInlinedItemsDefaultClosure1x5 : (Any?) -> Nothing? {
        override fun invoke(it: Any?): Nothing? = null
    }
