/*
 * Draws the chat page's backing surface and nests the inner page content inside it. The surface's
 * fill and content colour depend on whether the top is transparent and whether the input uses the
 * glass style. All chat, input and scroll state holders are handed through by reference, so
 * whatever the inner content writes lands in the same state the caller owns.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * The MutableState fields are shared holders, not copies. The Boolean and Color fields are fixed
 * for this instance.
 */
internal class ComposeActivityChatPageClosure9x1(
    private val transparentTop: Boolean,
    private val glassInput: Boolean,
    private val topBarContentColor: Color,
    private val chat: MainActivity.Chat,
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val replySuggestionsState: MutableState<List<String>>,
    private val followStreamingAtBottomState: MutableState<Boolean>,
    private val smoothScrollRequestState: MutableIntState,
    private val thisSending: Boolean,
    private val textState: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // With transparentTop false and glassInput true, the fill is the background at 0.92 alpha.
        // With transparentTop true, glassInput is ignored: the fill is transparent and children
        // inherit topBarContentColor. The inner closure takes its arguments by position, and
        // transparentTop and topBarContentColor come after smoothScrollRequestState.
        Surface(
            color = if (transparentTop) Color.Transparent else MaterialTheme.colorScheme.background.copy(alpha = if (glassInput) 0.92f else 1f),
            contentColor = if (transparentTop) topBarContentColor else MaterialTheme.colorScheme.onBackground,
            content = { ComposeActivityChatPageClosure9x1x1(
                chat,
                activity,
                card,
                replySuggestionsState,
                followStreamingAtBottomState,
                smoothScrollRequestState,
                transparentTop,
                topBarContentColor,
                thisSending,
                textState,
            )() }
        )
    }
}
