package com.lorsalix.shiyu

// Maps a list index to the key of the diary at that index.
internal class ComposeActivityDiaryPageInvokeInlinedItemsDefaultClosure1x2(
    private val key: (AppDb.Diary) -> Any,
    private val items: List<AppDb.Diary>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
