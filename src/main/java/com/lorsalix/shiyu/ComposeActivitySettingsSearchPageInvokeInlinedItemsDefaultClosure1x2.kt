package com.lorsalix.shiyu

class ComposeActivitySettingsSearchPageInvokeInlinedItemsDefaultClosure1x2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? =
        key(items[index])
}
