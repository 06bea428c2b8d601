/*
 * Dismisses the message action menu by clearing the message it was opened for.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure40x1x1(private val menuMessageDelegate: MutableState<MainActivity.Msg?>) : () -> Unit {
    override fun invoke() {
        menuMessageDelegate.value = null
    }
}
