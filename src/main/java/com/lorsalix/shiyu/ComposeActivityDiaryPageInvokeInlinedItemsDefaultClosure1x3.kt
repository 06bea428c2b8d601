package com.lorsalix.shiyu

// Maps a list index to the content type of the diary at that index.
internal class ComposeActivityDiaryPageInvokeInlinedItemsDefaultClosure1x3(
    private val contentType: (AppDb.Diary) -> Any?,
    private val items: List<AppDb.Diary>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
