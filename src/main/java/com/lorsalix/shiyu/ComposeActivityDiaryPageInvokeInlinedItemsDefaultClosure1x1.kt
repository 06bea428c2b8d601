package com.lorsalix.shiyu

// Default content type of a diary item: none.
internal object ComposeActivityDiaryPageInvokeInlinedItemsDefaultClosure1x1 : (AppDb.Diary) -> Any? {
    override fun invoke(entry: AppDb.Diary): Any? = null
}
