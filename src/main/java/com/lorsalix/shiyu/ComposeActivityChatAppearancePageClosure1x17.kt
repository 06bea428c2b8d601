/*
 * Renders a swatch picker for the character's bubble colour from the shared palette. The current
 * value comes from aiBubble, and the chosen colour string is written back to it.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityChatAppearancePageClosure1x17(
    private val activity: ComposeActivity,
    private val bubblePalette: List<Pair<String, String>>,
    private val aiBubble: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Read during composition, so this item redraws when aiBubble changes.
        val currentAiBubble = aiBubble.value
        // Kept across recompositions, giving the selector a stable callback.
        val onSelect = remember {
          { color: String -> aiBubble.value = color }
        }
        activity.ColorSwatchSelector(
          "角色气泡",
          currentAiBubble,
          bubblePalette,
          onSelect
        )
    }
}
