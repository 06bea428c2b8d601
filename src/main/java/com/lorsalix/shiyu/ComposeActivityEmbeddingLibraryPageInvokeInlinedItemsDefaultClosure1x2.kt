/*
 * Maps an index to a key by applying key to items[index]. An out-of-range index throws
 * IndexOutOfBoundsException.
 */
package com.lorsalix.shiyu

import kotlin.jvm.internal.Lambda

class ComposeActivityEmbeddingLibraryPageInvokeInlinedItemsDefaultClosure1x2(
    private val key: Function1<Any?, Any>,
    private val items: List<*>
) : Lambda<Any>(1), Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(item)
    }
}
