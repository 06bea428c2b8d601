/*
 * Fills a lazy list with the rows of a page. It adds a header item, an error item only when
 * serviceError is not blank, and two more fixed items. It then adds a row shown only when accounts
 * exist, one surface per account, and a closing permissions banner. The same MutableState objects
 * and localRevisionState are handed to each helper and to every account row, so they all work on
 * shared state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Security
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal class ComposeActivityQqBotPageClosure2(
    private val serviceError: String,
    private val accounts: ArrayList<QqBotClient.Account>,
    private val activity: ComposeActivity,
    private val editingIdState: MutableState<String>,
    private val botNameState: MutableState<String>,
    private val appIdState: MutableState<String>,
    private val enabledState: MutableState<Boolean>,
    private val appSecretState: MutableState<String>,
    private val selectedCardIdState: MutableState<String>,
    private val selectedChatIdState: MutableState<String>,
    private val selectedChats: List<MainActivity.Chat>,
    private val localRevisionState: MutableIntState,
) : Function1<LazyListScope, Unit> {
    override fun invoke(p1: LazyListScope) {
        p1.item { ComposeActivityQqBotPageClosure2x1(activity)(this) }
        // The error row is added only when serviceError has non-whitespace content, so an empty or
        // blank string adds nothing.
        if (serviceError.isNotBlank()) p1.item { ComposeActivityQqBotPageClosure2x2(activity, serviceError)(this) }
        p1.item { ComposeActivityQqBotPageClosure2x3(activity, editingIdState)(this) }
        p1.item { ComposeActivityQqBotPageClosure2x4(activity, botNameState, appIdState, enabledState, appSecretState, selectedCardIdState, selectedChatIdState, selectedChats, editingIdState, accounts, localRevisionState)(this) }
        // The row placed before the account list appears only when at least one account exists.
        if (accounts.isNotEmpty()) p1.item { ComposeActivityQqBotPageClosure2x5(activity)(this) }
        // Each account becomes one item, keyed through ComposeActivityQqBotPageClosure2x6 so
        // Compose can track rows when the list changes.
        p1.items(accounts, key = ComposeActivityQqBotPageClosure2x6) { account ->
            val card = activity.cards.firstOrNull { it.id == account.cardId }
            val chat = activity.chats.firstOrNull { it.id == account.chatId }
            // The status key is built from the account id, so id "a1" reads "qqbot_status_a1".
            // When the key is missing, the default depends on account.enabled.
            val status = activity.prefs.getString("qqbot_status_${account.id}", if (account.enabled) "等待连接" else "已暂停").orEmpty()
            val error = activity.prefs.getString("qqbot_error_${account.id}", "").orEmpty()
            Surface(
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.surface,
                content = { ComposeActivityQqBotPageClosure2x7x1(error, card, activity, account, status, chat, localRevisionState, editingIdState, botNameState, appIdState, appSecretState, selectedCardIdState, selectedChatIdState, enabledState)() }
            )
        }
        // The permissions banner is always the last item, after all account rows.
        p1.item {
            activity.InfoBanner(
                Icons.Outlined.Security,
                "权限范围",
                "连接仅申请 C2C 私聊与群聊 @ 消息事件，不申请未使用的高权限 Intent。"
            )
        }
    }
}
