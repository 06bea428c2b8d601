package com.lorsalix.shiyu

import kotlin.jvm.internal.Lambda

// Default content type: every item reports null
object ComposeActivityEmbeddingLibraryPageInvokeInlinedItemsDefaultClosure1x1 : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
