package com.lorsalix.shiyu

// Item key for the world book entries
internal object ComposeActivityChatContentPageClosure1x7 : (Int, ComposeActivity.WorldBookEntryView) -> Any {
    override fun invoke(index: Int, entry: ComposeActivity.WorldBookEntryView): Any = "entry-${entry.index}"
}
