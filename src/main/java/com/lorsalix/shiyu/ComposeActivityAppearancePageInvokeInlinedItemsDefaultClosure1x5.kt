package com.lorsalix.shiyu

/** Lambda that returns null for every item. */
object ComposeActivityAppearancePageInvokeInlinedItemsDefaultClosure1x5 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }

}
