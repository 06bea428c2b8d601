package com.lorsalix.shiyu

// Default content type for list items
object ComposeActivityChatModelPageInvokeInlinedItemsDefaultClosure1x1 :
    Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
