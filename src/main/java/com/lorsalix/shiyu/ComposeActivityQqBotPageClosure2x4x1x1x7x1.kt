/*
 * A no-argument callback that hands seven editor states to activity.clearEditor. Whatever that
 * method writes to them reaches every other closure of the page that holds the same state objects.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityQqBotPageClosure2x4x1x1x7x1(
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
        // The arguments are passed by name, so this constructor's order, with editingId first,
        // cannot misroute them.
        activity.clearEditor(
            editingId = editingId,
            botName = botName,
            appId = appId,
            appSecret = appSecret,
            selectedCardId = selectedCardId,
            selectedChatId = selectedChatId,
            enabled = enabled
        )
    }

}
