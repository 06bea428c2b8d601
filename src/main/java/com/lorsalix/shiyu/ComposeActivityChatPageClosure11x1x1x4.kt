/*
 * Draws the sticker cell of the chat tool grid. A click calls the tools setter with false and then
 * the sticker setter with true.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityChatPageClosure11x1x1x4(
    private val activity: ComposeActivity,
    private val showTools: MutableState<Boolean>,
    private val showStickers: MutableState<Boolean>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyGridItemScope) {
        with(activity) {
            // Wrapping the handler in remember gives ChatToolAction the same lambda on every
            // recomposition, and that lambda keeps the state objects captured at first
            // composition.
            ChatToolAction(
                Icons.Outlined.EmojiEmotions,
                "表情",
                remember {
                    {
                        chatPageSetShowTools(showTools, false)
                        chatPageSetShowStickers(showStickers, true)
                    }
                },
            )
        }
    }
}
