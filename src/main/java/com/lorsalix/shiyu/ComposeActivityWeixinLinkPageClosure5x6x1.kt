package com.lorsalix.shiyu

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LinkOff
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// One connected Weixin bot: its role, on/off, disconnect, and the role and chat it is bound to.
internal fun ComposeActivityWeixinLinkPageClosure5x6x1(
    chatsForAccount: List<MainActivity.Chat>,
    card: MainActivity.Card?,
    activity: ComposeActivity,
    account: WeixinLinkClient.Account,
    chat: MainActivity.Chat?,
    localRevision: MutableIntState,
    accounts: ArrayList<WeixinLinkClient.Account>,
    availableCards: List<MainActivity.Card>,
): @Composable () -> Unit = {
    Column(Modifier.fillMaxWidth().padding(13.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            if (card != null) activity.RoleAvatar(card, 44) else activity.Avatar("微", 44)
            Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
                Text(card?.name ?: "角色已删除", fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(
                    (if (account.enabled) "已连接" else "已暂停") + " · " + (chat?.title?.ifBlank { null } ?: "自动建聊天"),
                    color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis
                )
            }
            Switch(checked = account.enabled, onCheckedChange = ComposeActivityWeixinLinkPageClosure5x6x1x1x1x2(activity, account, localRevision))
            IconButton(onClick = ComposeActivityWeixinLinkPageClosure5x6x1x1x1x3(activity, card, account, accounts, localRevision), modifier = Modifier.size(38.dp)) {
                Icon(Icons.Outlined.LinkOff, "断开", tint = MaterialTheme.colorScheme.error)
            }
        }
        if (availableCards.size > 1) Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            availableCards.forEach { candidate ->
                FilterChip(
                    selected = account.cardId == candidate.id,
                    onClick = ComposeActivityWeixinLinkPageClosure5x6x1x1x2x1x1(activity, account, candidate, accounts, localRevision),
                    label = { ComposeActivityWeixinLinkPageClosure5x6x1x1x2x1x2(candidate)() },
                    leadingIcon = { ComposeActivityWeixinLinkPageClosure5x6x1x1x2x1x3(account, candidate)() }
                )
            }
        }
        if (chatsForAccount.size > 1) Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            chatsForAccount.forEach { item ->
                FilterChip(
                    selected = account.chatId == item.id,
                    onClick = ComposeActivityWeixinLinkPageClosure5x6x1x1x3x1x1(account, item, activity, accounts, localRevision),
                    label = { ComposeActivityWeixinLinkPageClosure5x6x1x1x3x1x2(item)() },
                    leadingIcon = { ComposeActivityWeixinLinkPageClosure5x6x1x1x3x1x3(account, item)() }
                )
            }
        }
    }
}
