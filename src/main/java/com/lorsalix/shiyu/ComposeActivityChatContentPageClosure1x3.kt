package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityChatContentPageClosure1x3(
    private val activity: ComposeActivity,
    private val worldBookOverride: MutableState<Boolean>,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card,
    private val worldBookState: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(item: LazyItemScope) {
        activity.ContentOverrideSwitch(
            "覆盖角色卡世界书",
            worldBookOverride.value
        ) { checked: Boolean ->
            worldBookOverride.value = checked
            // When overriding, start from the chat's own world book if it has one, else the card's
            worldBookState.value = (if (checked) chat.worldBook!!
                .takeIf { it.isNotEmpty() }
                ?: card.worldBook
            else card.worldBook)
        }
    }
}
