/*
 * Draws one list item for a together-listen screen: a translucent rounded card with a header row,
 * a chat history area and an optional in-progress reply row. The class is itself a composable
 * lambda over LazyItemScope, so a LazyColumn item can run it directly. Its constructor captures
 * all the state the card reads. historyExpanded is shared between the header toggle, the list
 * height and the list content, so flipping it recomposes all three. Rows come from shownHistory,
 * while the toggle's visibility is decided by allHistory.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds the values captured for one render. The itemScope receiver passed to invoke is not used by
 * the code shown.
 */
internal class ComposeActivityTogetherListenPageClosure5x3x2x2(
    private val shownHistory: List<MainActivity.Msg>,
    private val historyListState: LazyListState,
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat?,
    private val allHistory: List<MainActivity.Msg>,
    private val historyExpanded: MutableState<Boolean>,
    private val card: MainActivity.Card?
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Styles the card: a white fill at 10% alpha, a 1dp white border at 16% alpha, and no
        // shadow, so it reads as a glass panel.
        val shape = RoundedCornerShape(24.dp)
        val containerColor = Color.White.copy(alpha = 0.1f)
        val border = BorderStroke(1.dp, Color.White.copy(alpha = 0.16f))
        val shadowElevation = 0.dp
        Surface(
            shape = shape,
            color = containerColor,
            shadowElevation = shadowElevation,
            border = border
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(14.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Outlined.Forum,
                        contentDescription = null,
                        modifier = Modifier.size(19.dp),
                        tint = Color.White
                    )
                    // The 1f weight makes the title take all leftover width, which pushes the
                    // toggle button to the row's right edge.
                    Text(
                        "\u8fb9\u542c\u8fb9\u804a",
                        modifier = Modifier.weight(1f).padding(start = 7.dp),
                        fontWeight = FontWeight.SemiBold
                    )
                    // The toggle appears only above 8 messages. With 8 messages there is no
                    // button, and with 9 there is one.
                    if (allHistory.size > 8) {
                        TextButton(
                            onClick = remember(historyExpanded) {
                                ComposeActivityTogetherListenPageClosure5x3x2x2x1x1x1x1x1(historyExpanded)
                            },
                            colors = ButtonDefaults.textButtonColors(
                                contentColor = Color.White.copy(alpha = 0.82f)
                            ),
                            content = { ComposeActivityTogetherListenPageClosure5x3x2x2x1x1x1x2(allHistory, historyExpanded)(this) }
                        )
                    }
                }
                // When shownHistory is empty, a centred placeholder line replaces the list. This
                // can happen even while allHistory is non-empty, because the two lists are checked
                // separately.
                if (shownHistory.isEmpty()) {
                    Text(
                        "\u8fd8\u6ca1\u6709\u804a\u5929\u8bb0\u5f55\uff0c\u97f3\u4e50\u5f00\u59cb\u540e\u8bf4\u70b9\u4ec0\u4e48\u5427\u3002",
                        modifier = Modifier.fillMaxWidth().padding(vertical = 18.dp),
                        color = Color.White.copy(alpha = 0.62f),
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                } else {
                    // Expanded history gets a taller list.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 112.dp, max = if (historyExpanded.value) 320.dp else 228.dp),
                        state = historyListState,
                        contentPadding = PaddingValues(vertical = 4.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        content = ComposeActivityTogetherListenPageClosure5x3x2x2x1x1x2(
                            shownHistory,
                            card,
                            activity,
                            historyExpanded
                        )
                    )
                }
                // The pending-reply row shows only while the activity is sending for this chat. If
                // chat is null, chat?.id is null, so the row shows only when sendingChatId is also
                // null.
                if (activity.sending && activity.sendingChatId == chat?.id) {
                    Row(
                        modifier = Modifier.padding(top = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // With no card, the avatar is skipped but the bubble is still drawn. The
                        // bubble then gets a null card.
                        if (card != null) {
                            activity.RoleAvatar(card, 28)
                        }
                        // The start padding keeps the bubble 6dp away from the avatar. When there
                        // is no avatar, the bubble is simply indented by that amount.
                        Surface(
                            modifier = Modifier.padding(start = 6.dp),
                            shape = RoundedCornerShape(16.dp),
                            color = Color.White.copy(alpha = 0.14f),
                            content = { ComposeActivityTogetherListenPageClosure5x3x2x2x1x1x3x1(card)() }
                        )
                    }
                }
            }
        }
    }
}
