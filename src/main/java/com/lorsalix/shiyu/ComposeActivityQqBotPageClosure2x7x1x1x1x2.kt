/*
 * A toggle callback that stores the account's new flag through QqBotClient.setEnabled and then
 * raises localRevision by one, so Compose readers of that counter recompose.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState

internal class ComposeActivityQqBotPageClosure2x7x1x1x1x2(
    private val activity: ComposeActivity,
    private val account: QqBotClient.Account,
    private val localRevision: MutableIntState
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        QqBotClient.setEnabled(activity, account.id, checked)
        localRevision.intValue = localRevision.intValue + 1
    }

}
