/*
 * No-argument callback object that, when invoked, passes one account and the page's state holders
 * to the activity's edit method. It passes the MutableState objects themselves, not their current
 * values.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityQqBotPageClosure2x7x1x1x1x3(
    private val account: QqBotClient.Account,
    private val activity: ComposeActivity,
    private val editingId: MutableState<String>,
    private val botName: MutableState<String>,
    private val appId: MutableState<String>,
    private val appSecret: MutableState<String>,
    private val selectedCardId: MutableState<String>,
    private val selectedChatId: MutableState<String>,
    private val enabled: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        (activity::edit)(
            editingId,
            botName,
            appId,
            appSecret,
            selectedCardId,
            selectedChatId,
            enabled,
            account
        )
    }

}
