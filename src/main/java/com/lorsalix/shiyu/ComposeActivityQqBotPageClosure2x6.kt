/*
 * Maps an account to its id, typed as Any; it is a singleton because it captures nothing.
 */
package com.lorsalix.shiyu

internal object ComposeActivityQqBotPageClosure2x6 : (QqBotClient.Account) -> Any {
    override fun invoke(account: QqBotClient.Account): Any = account.id

}
