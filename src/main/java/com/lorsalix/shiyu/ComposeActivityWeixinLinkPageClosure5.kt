/*
 * Fills a lazy list for the link page in a fixed order: an optional error item, the fixed items
 * built by the numbered closures, one surface per linked account, then the history section. Each
 * account row computes its own data from activity.cards and activity.chats while it is being
 * composed. The shared MutableState values are passed through to the child closures, so edits made
 * inside those items reach the other items.
 */
package com.lorsalix.shiyu

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal class ComposeActivityWeixinLinkPageClosure5(
    private val serviceError: String,
    private val accounts: ArrayList<WeixinLinkClient.Account>,
    private val activity: ComposeActivity,
    private val selectedChats: List<MainActivity.Chat>,
    private val qrBitmap: Bitmap?,
    private val statusText: String,
    private val status: String,
    private val selectedCardId: MutableState<String>,
    private val historyCardId: MutableState<String>,
    private val selectedChatId: MutableState<String>,
    private val verifyCode: MutableState<String>,
    private val localRevision: MutableIntState,
    private val busy: MutableState<Boolean>,
    private val qrUrl: String,
    private val historyChats: List<MainActivity.Chat>,
    private val historyChatId: MutableState<String>,
    private val historyImporter: ManagedActivityResultLauncher<Array<String>, Uri?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) = with(scope) {
        // A blank or whitespace-only serviceError adds no item, so the error row appears only when
        // there is real text.
        if (serviceError.isNotBlank()) item(content = ComposeActivityWeixinLinkPageClosure5x1(activity, serviceError))
        item(content = ComposeActivityWeixinLinkPageClosure5x2(activity))
        item { ComposeActivityWeixinLinkPageClosure5x3(activity, selectedChats, qrBitmap, statusText, status, selectedCardId, historyCardId, selectedChatId, verifyCode, localRevision, busy, qrUrl)(this) }
        // This heading item is skipped when there are no accounts, so an empty list shows no
        // heading over nothing.
        if (accounts.isNotEmpty()) item { ComposeActivityWeixinLinkPageClosure5x4(activity)(this) }
        // The key selector gives each account a stable item identity, so a row's state follows its
        // account when the list reorders.
        items(accounts, key = ComposeActivityWeixinLinkPageClosure5x5) { account ->
            val card = activity.cards.firstOrNull { it.id == account.cardId }
            // Only one-to-one chats on the account's card count, newest first: updated values 5
            // and 9 list the 9 chat first.
            val chatsForAccount = activity.chats.filterNot { it.group }.filter { it.cardId == account.cardId }.sortedByDescending { it.updated }
            // This is null when the stored chatId is not among those chats, for example when that
            // chat is a group.
            val chat = chatsForAccount.firstOrNull { it.id == account.chatId }
            // Cards not already bound to another account
            val availableCards = activity.cards.filter { candidate -> accounts.none { it.id != account.id && it.cardId == candidate.id } }
            Surface(
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.surface,
                content = ComposeActivityWeixinLinkPageClosure5x6x1(chatsForAccount, card, activity, account, chat, localRevision, accounts, availableCards)
            )
        }
        item { ComposeActivityWeixinLinkPageClosure5x7(activity)(this) }
        item(content = ComposeActivityWeixinLinkPageClosure5x8(activity, historyChats, historyCardId, historyChatId, historyImporter))
    }
}
