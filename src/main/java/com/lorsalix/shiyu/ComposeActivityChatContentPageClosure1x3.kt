/*
 * Builds a lazy-list item holding the switch for whether the chat overrides the card's world book,
 * and reseeds the editable world book text on each toggle.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Turning the switch off always resets worldBookState to card.worldBook. Turning it on while
 * chat.worldBook is empty also yields card.worldBook.
 */
internal fun ComposeActivityChatContentPageClosure1x3(
    activity: ComposeActivity,
    worldBookOverride: MutableState<Boolean>,
    chat: MainActivity.Chat,
    card: MainActivity.Card,
    worldBookState: MutableState<String>
): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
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
