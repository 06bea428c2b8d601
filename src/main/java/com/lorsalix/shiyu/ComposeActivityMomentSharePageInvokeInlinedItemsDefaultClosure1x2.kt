package com.lorsalix.shiyu

// Maps a list index to the key of the moment at that index.
internal class ComposeActivityMomentSharePageInvokeInlinedItemsDefaultClosure1x2(
    private val key: (ComposeActivity.MomentPost) -> Any,
    private val items: List<ComposeActivity.MomentPost>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
