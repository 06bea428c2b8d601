/*
 * Draws the gift cell of the chat tool grid. A click calls the tools setter with false and then
 * the gift setter with true, in that order.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Redeem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityChatPageClosure11x1x1x6(
    private val activity: ComposeActivity,
    private val showTools: MutableState<Boolean>,
    private val showGift: MutableState<Boolean>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyGridItemScope) {
        with(activity) {
            // Wrapping the handler in remember passes ChatToolAction one lambda instance across
            // recompositions, and that lambda holds the states captured first.
            ChatToolAction(
                Icons.Outlined.Redeem,
                "礼物",
                remember {
                    {
                        chatPageSetShowTools(showTools, false)
                        chatPageSetShowGift(showGift, true)
                    }
                },
            )
        }
    }
}
