package com.lorsalix.shiyu

// Key selector for diary list items
object ComposeActivityDiaryPageClosure1x5 : (AppDb.Diary) -> Any {
    override fun invoke(entry: AppDb.Diary): Any {
        return entry.id
    }
}
