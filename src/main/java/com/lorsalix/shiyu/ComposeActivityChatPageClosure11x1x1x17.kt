/*
 * Draws the 拍一拍 cell of the chat tool grid through the activity's ChatToolAction with a touch
 * icon. Clicking runs ChatPageToolItem17Action, which closes the tool panel and forwards the chat,
 * card and scroll and suggestion states to the pat logic.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.TouchApp
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Chat 拍一拍 도구 항목
internal class ComposeActivityChatPageClosure11x1x1x17(
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val showTools: MutableState<Boolean>,
    private val chat: MainActivity.Chat,
    private val replySuggestions: MutableState<List<String>>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val smoothScrollRequest: MutableIntState,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
            // Unlike the share-chat cell, the click handler is not remembered, so each
            // recomposition builds a fresh ChatPageToolItem17Action. It holds whichever states
            // this closure was given, and ChatToolAction receives a new onClick object every time.
            activity.ChatToolAction(
                imageVector = Icons.Outlined.TouchApp,
                title = "拍一拍",
                onClick = ChatPageToolItem17Action(
                    card = card,
                    showTools = showTools,
                    activity = activity,
                    chat = chat,
                    replySuggestions = replySuggestions,
                    followStreamingAtBottom = followStreamingAtBottom,
                    smoothScrollRequest = smoothScrollRequest,
                ),
            )
    }
}
