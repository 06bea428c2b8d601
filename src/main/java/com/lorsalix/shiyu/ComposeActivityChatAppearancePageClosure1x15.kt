/*
 * Renders a swatch picker for the user's bubble colour. It passes the palette and current value to
 * the activity's ColorSwatchSelector, and the chosen colour string is written back into the state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityChatAppearancePageClosure1x15(
    private val activity: ComposeActivity,
    private val bubblePalette: List<Pair<String, String>>,
    private val userBubble: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Read during composition, so this item redraws whenever the state changes.
        val currentUserBubble = userBubble.value
        // Kept across recompositions, giving the selector a stable callback.
        val onSelect = remember {
          { color: String -> userBubble.value = color }
        }
        activity.ColorSwatchSelector(
          "我的气泡",
          currentUserBubble,
          bubblePalette,
          onSelect
        )
    }
}
