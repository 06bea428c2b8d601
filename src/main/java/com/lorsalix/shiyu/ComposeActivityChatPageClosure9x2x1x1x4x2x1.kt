/*
 * Handles hardware key events on the chat input. When the chat has enterToSend turned on, a plain
 * Enter key-down sends the current message through ComposeActivity.sendCurrent and consumes the
 * event. Every other key event is passed on untouched.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class ComposeActivityChatPageClosure9x2x1x1x4x2x1(
    private val chat: MainActivity.Chat,
    private val pendingStickerState: MutableState<Boolean>,
    private val webSearchNextState: MutableState<Boolean>,
    private val pendingImageState: MutableState<String>,
    private val textState: MutableState<String>,
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val replySuggestionsState: MutableState<List<String>>,
    private val followStreamingAtBottomState: MutableState<Boolean>,
    private val smoothScrollRequestState: MutableIntState
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown counts, so one press sends once and the matching KeyUp returns false.
        // Shift+Enter fails the last test and is left to the text field. With enterToSend off,
        // Enter is never intercepted.
        return if (
            chat.enterToSend &&
            event.type == KeyEventType.KeyDown &&
            event.key == Key.Enter &&
            !event.isShiftPressed
        ) {
            // The arguments follow sendCurrent's parameter order, which differs from the
            // constructor's order.
            ComposeActivity.sendCurrent(
                pendingStickerState,
                webSearchNextState,
                pendingImageState,
                textState,
                activity,
                chat,
                card,
                replySuggestionsState,
                followStreamingAtBottomState,
                smoothScrollRequestState
            )
            // Returning true marks the event as consumed, so the text field does not also act on
            // this Enter.
            true
        } else {
            // Returning false lets the event reach the next handler.
            false
        }
    }
}
