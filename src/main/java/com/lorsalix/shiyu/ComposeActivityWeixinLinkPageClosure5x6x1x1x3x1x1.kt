/*
 * Click handler that switches an account's bound chat while keeping its current card, then shows a
 * toast.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import java.util.ArrayList

internal class ComposeActivityWeixinLinkPageClosure5x6x1x1x3x1x1(
    private val account: WeixinLinkClient.Account,
    private val chat: MainActivity.Chat,
    private val activity: ComposeActivity,
    private val accounts: ArrayList<WeixinLinkClient.Account>,
    private val localRevision: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Reusing account.cardId means only the chat half of the binding changes.
        updateBinding(accounts, activity, localRevision, account, account.cardId, chat.id)
        activity.toast("已切换微信聊天")
    }
}
