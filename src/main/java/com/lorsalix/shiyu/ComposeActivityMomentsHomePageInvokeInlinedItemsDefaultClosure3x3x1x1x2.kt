package com.lorsalix.shiyu

// Maps a list index to the key of the item at that index.
class ComposeActivityMomentsHomePageInvokeInlinedItemsDefaultClosure3x3x1x1x2(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
