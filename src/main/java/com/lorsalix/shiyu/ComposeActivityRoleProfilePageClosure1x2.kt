/*
 * Renders a rounded card inside a lazy list item for choosing which chat session's stored role
 * state is shown. The sessions are sorted by the comparator closure, capped to twelve and drawn as
 * filter chips in a horizontally scrolling row. The chip whose chat id equals profileChatId is
 * marked selected. Click handling goes to a closure given the activity, chat and llmErrorState,
 * and each chip label is drawn by a closure given the chat and card.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Implements the composable item lambda directly, so an instance can be passed as lazy list item
 * content with its captured values.
 */
internal class ComposeActivityRoleProfilePageClosure1x2(
    private val sessions: List<MainActivity.Chat>?,
    private val profileChatId: String,
    private val activity: ComposeActivity,
    private val llmErrorState: MutableState<String>,
    private val card: MainActivity.Card,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * FilterChip is an experimental Material3 API, so this opt-in is needed to call it.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Surface(shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("状态所属会话", fontWeight = FontWeight.SemiBold)
                Text("好感、精力、疲惫、兴趣和关系足迹都按聊天会话独立保存。", modifier = Modifier.padding(top = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, lineHeight = 17.sp)
                // The remembered scroll state keeps the row's scroll position across
                // recompositions, and scrolling lets up to twelve chips exceed the card width.
                Row(Modifier.fillMaxWidth().padding(top = 9.dp).horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.Top) {
                    // Show at most 12 sessions, highest-ranked first
                    sessions!!.sortedWith(ComposeActivityRoleProfilePageInvokeLambdaLambdaInlinedSortedByDescendingClosure1x2x1x3x2x1()).take(12).forEach { chat ->
                        FilterChip(
                            selected = chat.id == profileChatId,
                            onClick = ComposeActivityRoleProfilePageClosure1x2x1x1x1x2x1(activity, chat, llmErrorState),
                            label = { ComposeActivityRoleProfilePageClosure1x2x1x1x1x2x2(chat, card)() }
                        )
                    }
                }
            }
        }
    }
}
