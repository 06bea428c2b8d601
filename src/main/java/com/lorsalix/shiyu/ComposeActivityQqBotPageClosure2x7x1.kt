/*
 * Draws one QQ bot account as a card: an avatar, the bot name, a one-line status summary, an
 * enable switch, edit and delete buttons, and an optional error below. The instance is itself a
 * composable lambda, so every input arrives through the constructor. The MutableState fields are
 * shared with the enclosing page and back its editor form. The switch and the edit button hand
 * their work to separate handler objects built from these same states, while deletion is written
 * inline. A deletion ends by bumping localRevision, a MutableIntState whose change recomposes
 * anything that reads it, and activity.uiRevision.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * card and bound arrive already resolved by the caller and may be null; each null case falls back
 * to a fixed label instead of failing.
 */
internal class ComposeActivityQqBotPageClosure2x7x1(
    private val error: String,
    private val card: MainActivity.Card?,
    private val activity: ComposeActivity,
    private val account: QqBotClient.Account,
    private val status: String,
    private val bound: MainActivity.Chat?,
    private val localRevision: MutableIntState,
    private val editingId: MutableState<String>,
    private val botName: MutableState<String>,
    private val appId: MutableState<String>,
    private val appSecret: MutableState<String>,
    private val selectedCardId: MutableState<String>,
    private val selectedChatId: MutableState<String>,
    private val enabled: MutableState<Boolean>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column(Modifier.fillMaxWidth().padding(13.dp)) {
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With no card, a letter avatar of the same 44 size takes the card's place, so the
                // row layout does not shift.
                if (card != null) activity.RoleAvatar(card, 44) else activity.Avatar("Q", 44)
                Column(
                    Modifier
                        .weight(1f)
                        .padding(horizontal = 10.dp),
                ) {
                    Text(
                        account.name.ifBlank { "QQ Bot" },
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Joins three parts with middle dots: the status, the card name or its
                    // fallback label, and the bound chat's title or its fallback label.
                    Text(
                        "$status · ${card?.name ?: "角色已删除"} · ${bound?.title ?: "自动建聊天"}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // The checked state comes from the account object, not from the enabled editor
                // state; that state is passed only to the edit handler.
                Switch(
                    checked = account.enabled,
                    onCheckedChange = ComposeActivityQqBotPageClosure2x7x1x1x1x2(activity, account, localRevision),
                )
                IconButton(
                    onClick = ComposeActivityQqBotPageClosure2x7x1x1x1x3(
                        account,
                        activity,
                        editingId,
                        botName,
                        appId,
                        appSecret,
                        selectedCardId,
                        selectedChatId,
                        enabled
                    ),
                    modifier = Modifier.size(38.dp),
                ) { Icon(Icons.Rounded.Edit, null, modifier = Modifier.size(19.dp)) }
                IconButton(
                    onClick = {
                        activity.askDanger(
                            "删除 ${account.name}",
                            "删除这个 QQ Bot 配置与本机加密密钥，已同步的聊天记录会保留。",
                            "确认删除"
                        ) {
                            // Unbind chats that were synced through this bot
                            activity.chats.filter { it.externalSource == "qqbot" && it.externalPeer.startsWith("${account.id}:") }
                                .forEach {
                                    // A chat belongs to this bot when its source is qqbot and its
                                    // peer starts with the account id plus a colon, so id abc
                                    // matches peer abc:7 but not abcd:7; blanking both fields
                                    // detaches the chat and leaves its messages in place.
                                    it.externalSource = ""
                                    it.externalPeer = ""
                                }
                            // Persists the detached chats before the bot config is removed.
                            activity.save()
                            QqBotClient.delete(activity, account.id)
                            // The editor is cleared only when it holds this account's id; an edit
                            // of a different account stays untouched.
                            if (editingId.value == account.id) clearEditor(
                                activity, editingId, botName, appId, appSecret,
                                selectedCardId, selectedChatId, enabled
                            )
                            // Both counters go up after the deletion so that readers of either one
                            // see the shorter account list.
                            localRevision.intValue = localRevision.intValue + 1
                            activity.uiRevision++
                        }
                    },
                    modifier = Modifier.size(38.dp),
                ) {
                    Icon(
                        Icons.Rounded.Delete,
                        null,
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.error
                    )
                }
            }
            // Shows the error only when it is not blank, limited to three lines.
            if (error.isNotBlank()) {
                Text(
                    error,
                    modifier = Modifier.padding(top = 8.dp),
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 11.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
