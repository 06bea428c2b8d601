package com.lorsalix.shiyu

// Maps a list index to the key of the comment at that index.
internal class ComposeActivityMomentCommentsPageInvokeInlinedItemsDefaultClosure1x2(
    private val key: (ComposeActivity.MomentComment) -> Any,
    private val items: List<ComposeActivity.MomentComment>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
