/*
 * Ends editing by setting the edit-message state to null whenever it is invoked.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure42x1x1(private val editMessageState: MutableState<MainActivity.Msg?>) : () -> Unit {
    override fun invoke() {
        ComposeActivity.chatPageSetEditMessage(editMessageState, null)
    }
}
