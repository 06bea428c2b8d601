/*
 * Send action that passes the draft text, pending image, sticker flag, web-search toggle, reply
 * suggestions and scroll state to chatPageSendCurrent. It keeps no state of its own. Because it
 * holds the MutableState objects rather than their values, the send reads whatever they contain
 * when the user taps, not when this callback was built.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x2x1x1x4x4(
    private val pendingSticker: MutableState<Boolean>,
    private val webSearchNext: MutableState<Boolean>,
    private val pendingImage: MutableState<String>,
    private val text: MutableState<String>,
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card,
    private val replySuggestions: MutableState<List<String>>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val smoothScrollRequest: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        chatPageSendCurrent(
            pendingSticker,
            webSearchNext,
            pendingImage,
            text,
            activity,
            chat,
            card,
            replySuggestions,
            followStreamingAtBottom,
            smoothScrollRequest
        )
    }
}
