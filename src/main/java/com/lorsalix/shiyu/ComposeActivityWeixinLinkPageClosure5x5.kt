/*
 * Lambda object that returns an account's id, widened to type Any.
 */
package com.lorsalix.shiyu

internal object ComposeActivityWeixinLinkPageClosure5x5 : (WeixinLinkClient.Account) -> Any {
    override fun invoke(account: WeixinLinkClient.Account): Any = account.id
}
