package com.lorsalix.shiyu

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The chat's top bar: back, the role (tap: profile, double tap: pat), title and status, search, settings; a group's @ chips. */
internal class ComposeActivityChatPageClosure9x1x1(
    private val chat: MainActivity.Chat,
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val replySuggestionsState: MutableState<List<String>>,
    private val followStreamingAtBottomState: MutableState<Boolean>,
    private val smoothScrollRequestState: MutableIntState,
    private val transparentTop: Boolean,
    private val topBarContentColor: Color,
    private val thisSending: Boolean,
    private val textState: MutableState<String>,
) : @Composable () -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun invoke() {
        val members = if (chat.group) activity.groupMembers(chat) else emptyList()
        Column(Modifier.fillMaxWidth().statusBarsPadding()) {
            Row(Modifier.fillMaxWidth().height(58.dp).padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = ComposeActivityChatPageClosure9x1x1x1x1x1(activity)) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回")
                }
                Box(
                    Modifier.clip(CircleShape).combinedClickable(
                        onClick = if (chat.group) ComposeActivityChatPageClosure9x1x1x1x1x3 else ComposeActivityChatPageClosure9x1x1x1x1x6(activity, card, chat),
                        onDoubleClick = if (chat.group) null else ComposeActivityChatPageClosure9x1x1x1x1x2(
                            card, activity, chat, replySuggestionsState, followStreamingAtBottomState, smoothScrollRequestState
                        )
                    )
                ) {
                    if (chat.group) activity.Avatar(chat.title, 36) else activity.RoleAvatar(card, 36)
                }
                Column(Modifier.weight(1f).padding(start = 10.dp)) {
                    Text(chat.title.ifBlank { card.name }, fontWeight = FontWeight.SemiBold, fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    val status = when {
                        thisSending && chat.group -> (activity.find(chat.activeCardId)?.name ?: "成员") + " 正在输入…"
                        thisSending && !chat.immersiveMode -> "对方正在输入…"
                        chat.group -> "${members.size} 位成员"
                        else -> ""
                    }
                    if (status.isNotEmpty()) Text(status, color = LocalContentColor.current.copy(alpha = 0.68f), fontSize = 11.sp, maxLines = 1)
                }
                IconButton(onClick = ComposeActivityChatPageClosure9x1x1x1x1x7(activity)) { Icon(Icons.Outlined.Search, "搜索聊天") }
                IconButton(onClick = ComposeActivityChatPageClosure9x1x1x1x1x8(activity)) { Icon(Icons.Filled.MoreHoriz, "聊天设置") }
            }
            if (members.isNotEmpty()) {
                Row(
                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    members.forEach { member ->
                        val token = "@" + member.name
                        val selected = ComposeActivity.readChatText(textState).contains(token)
                        FilterChip(
                            selected = selected,
                            onClick = ComposeActivityChatPageClosure9x1x1x1x2x2x1(selected, token, activity, textState),
                            label = { ComposeActivityChatPageClosure9x1x1x1x2x2x2(member)() }
                        )
                    }
                }
            }
        }
    }
}
