/*
 * Wraps the chat page's bottom input area in a transparent Material 3 Surface, padded above the
 * navigation bar and the on-screen keyboard, and renders ComposeActivityChatPageClosure9x2x1
 * inside it. Every constructor value is passed unchanged to that inner composable. The
 * MutableState holders are passed as the same objects, so writes made inside it are seen by the
 * code that created them.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * thisSending is a plain Boolean rather than state, so the UI only sees a change in it when a new
 * instance is built with the new value.
 */
internal class ComposeActivityChatPageClosure9x2(
    private val glassInput: Boolean,
    private val suggestionPosition: String,
    private val webSearchNext: MutableState<Boolean>,
    private val suggestionsLoading: MutableState<Boolean>,
    private val replySuggestions: MutableState<List<String>>,
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card,
    private val text: MutableState<String>,
    private val pendingImage: MutableState<String>,
    private val pendingSticker: MutableState<Boolean>,
    private val thisSending: Boolean,
    private val showTools: MutableState<Boolean>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val smoothScrollRequest: MutableIntState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface(
            modifier = Modifier.navigationBarsPadding().imePadding(),
            color = Color.Transparent,
            content = { ComposeActivityChatPageClosure9x2x1(
                glassInput,
                suggestionPosition,
                webSearchNext,
                suggestionsLoading,
                replySuggestions,
                activity,
                chat,
                card,
                text,
                pendingImage,
                pendingSticker,
                thisSending,
                showTools,
                followStreamingAtBottom,
                smoothScrollRequest
            )() }
        )
    }
}
