/*
 * Sends the current message when the soft keyboard's action key fires. Unlike the hardware-key
 * handler, it does not check chat.enterToSend, so whether this path exists depends on where it is
 * attached.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x2x1x1x4x2x2(
    private val pendingStickerState: MutableState<Boolean>,
    private val webSearchNextState: MutableState<Boolean>,
    private val pendingImageState: MutableState<String>,
    private val textState: MutableState<String>,
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card,
    private val replySuggestionsState: MutableState<List<String>>,
    private val followStreamingAtBottomState: MutableState<Boolean>,
    private val smoothScrollRequestState: MutableIntState
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // Calls sendCurrent unconditionally with the same ten arguments, in the same order, as the
        // Enter-key handler, so both paths send identically.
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
    }
}
