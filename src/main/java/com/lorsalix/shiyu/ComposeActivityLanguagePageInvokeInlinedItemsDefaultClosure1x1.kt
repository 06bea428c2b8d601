package com.lorsalix.shiyu

/** Lambda that returns null for every item. */
object ComposeActivityLanguagePageInvokeInlinedItemsDefaultClosure1x1 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }

}
