package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// An edited entry goes back into the world book JSON; editing turns the override on
internal class ComposeActivityChatContentPageClosure1x8x1(
    private val activity: ComposeActivity,
    private val worldBook: MutableState<String>,
    private val worldBookOverride: MutableState<Boolean>
) : (ComposeActivity.WorldBookEntryView) -> Unit {
    override fun invoke(entry: ComposeActivity.WorldBookEntryView) {
        worldBook.value = activity.updateWorldBookEntry(worldBook.value, entry)
        worldBookOverride.value = true
    }
}
