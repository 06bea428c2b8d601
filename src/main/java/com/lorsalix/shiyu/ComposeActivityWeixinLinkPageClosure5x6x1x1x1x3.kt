/*
 * Click handler that asks for confirmation before disconnecting an account's bot link. The dialog
 * title names the card, or uses a fallback label when the card is null.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import java.util.ArrayList

internal class ComposeActivityWeixinLinkPageClosure5x6x1x1x1x3(
    private val activity: ComposeActivity,
    private val card: MainActivity.Card?,
    private val account: WeixinLinkClient.Account,
    private val accounts: ArrayList<WeixinLinkClient.Account>,
    private val localRevision: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        activity.askDanger(
            "断开 " + (card?.name ?: "角色"),
            "清除这个角色的微信 Bot 连接，App 中已同步的聊天记录会保留。",
            "确认断开",
        ) {
            // The disconnect is called only from inside the askDanger callback.
            disconnectAccount(accounts, activity, localRevision, account)
        }
    }
}
