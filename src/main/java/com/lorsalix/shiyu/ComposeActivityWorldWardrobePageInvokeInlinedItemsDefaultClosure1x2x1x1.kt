package com.lorsalix.shiyu

import kotlin.jvm.functions.Function1

object ComposeActivityWorldWardrobePageInvokeInlinedItemsDefaultClosure1x2x1x1 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
     return null
    }
}
