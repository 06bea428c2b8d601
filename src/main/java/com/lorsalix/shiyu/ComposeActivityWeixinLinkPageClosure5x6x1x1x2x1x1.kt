/*
 * Click handler that rebinds an account to a candidate card and to one of that card's chats.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import java.util.ArrayList

internal class ComposeActivityWeixinLinkPageClosure5x6x1x1x2x1x1(
    private val activity: ComposeActivity,
    private val account: WeixinLinkClient.Account,
    private val candidate: MainActivity.Card,
    private val accounts: ArrayList<WeixinLinkClient.Account>,
    private val localRevision: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Bind to the candidate's most recently updated private chat, if any
        val existing = activity.chats
            .filter { !it.group && it.cardId == candidate.id }
            .maxByOrNull { it.updated }
        // With no matching chat, an empty chat id is passed. Among two private chats updated at 5
        // and 9, the one at 9 is chosen.
        updateBinding(accounts, activity, localRevision, account, candidate.id, existing?.id ?: "")
    }
}
