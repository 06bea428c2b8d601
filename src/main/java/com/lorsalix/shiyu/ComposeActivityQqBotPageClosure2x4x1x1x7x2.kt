/*
 * A no-argument callback that passes the editor states, the account list and the revision counter
 * to activity.persist. It holds the same references that the page's other closures hold, so any
 * change persist makes to them is seen across the page.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.util.ArrayList

internal class ComposeActivityQqBotPageClosure2x4x1x1x7x2(
    private val activity: ComposeActivity,
    private val botName: MutableState<String>,
    private val appId: MutableState<String>,
    private val appSecret: MutableState<String>,
    private val selectedCardId: MutableState<String>,
    private val accounts: ArrayList<QqBotClient.Account>,
    private val editingId: MutableState<String>,
    private val selectedChatId: MutableState<String>,
    private val enabled: MutableState<Boolean>,
    private val localRevision: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Passing by name keeps each value on the right parameter, even though this constructor's
        // order differs from ComposeActivityQqBotPageClosure2x4's.
        activity.persist(
            botName = botName,
            appId = appId,
            appSecret = appSecret,
            selectedCardId = selectedCardId,
            accounts = accounts,
            editingId = editingId,
            selectedChatId = selectedChatId,
            enabled = enabled,
            localRevision = localRevision
        )
    }

}
