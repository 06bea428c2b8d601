/*
 * Returns a lazy-list item whose preset override switch stores the new flag and chooses which
 * preset text to load.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Example: switching on with chat.preset "abc" gives "abc", with "" falls back to card.preset;
 * switching off always restores card.preset. chat.preset must be non-null when switching on.
 */
internal fun ComposeActivityChatContentPageClosure1x16(
    activity: ComposeActivity,
    presetOverride: MutableState<Boolean>,
    chat: MainActivity.Chat,
    card: MainActivity.Card,
    preset: MutableState<String?>
): @Composable ((LazyItemScope) -> Unit) = { item: LazyItemScope ->
        activity.ContentOverrideSwitch("覆盖角色卡预设", presetOverride.value) { p1: Boolean ->
            presetOverride.value = p1
            // When overriding, start from the chat's own preset if it has one
            preset.value = if (p1) chat.preset!!.takeIf { it.isNotEmpty() } ?: card.preset else card.preset
        }
}
