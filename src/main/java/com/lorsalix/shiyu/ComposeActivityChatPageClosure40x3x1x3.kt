/*
 * Edit action from the message menu: marks the message as being edited, seeds the edit text with
 * its body, then closes the menu.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure40x3x1x3(private val msg: MainActivity.Msg, private val editMessageDelegate: MutableState<MainActivity.Msg?>, private val editTextDelegate: MutableState<String>, private val menuMessageDelegate: MutableState<MainActivity.Msg?>) : () -> Unit {
    override fun invoke() {
        editMessageDelegate.value = msg
        editTextDelegate.value = msg.body
        menuMessageDelegate.value = null
    }
}
