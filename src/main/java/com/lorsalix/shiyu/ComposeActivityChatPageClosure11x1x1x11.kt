/*
 * Grid cell content for the chat tools panel that renders the voice call button. Its click hides
 * the panel and sets the flag that opens the voice call view.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityChatPageClosure11x1x1x11(
    private val activity: ComposeActivity,
    private val showTools: MutableState<Boolean>,
    private val showVoiceCall: MutableState<Boolean>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
            // The click action is remembered so it is created only once per composition slot
            val action = remember { ChatPageVoiceCallAction(showTools, showVoiceCall) }
            // Because remember has no keys, the action keeps the state objects from the first
            // composition even if different ones are passed later.
            activity.ChatToolAction(Icons.Outlined.Call, "语音通话", action as () -> Unit)
    }
}
