package com.lorsalix.shiyu

class ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x6(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
