/*
 * Copy action from the message menu: puts the message body on the clipboard as annotated text,
 * closes the menu, and confirms with a toast.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class ComposeActivityChatPageClosure40x3x1x2(private val clipboard: ClipboardManager, private val msg: MainActivity.Msg, private val activity: ComposeActivity, private val menuMessageDelegate: MutableState<MainActivity.Msg?>) : () -> Unit {
    override fun invoke() {
        clipboard.setText(AnnotatedString(msg.body))
        menuMessageDelegate.value = null
        activity.toast("已复制")
    }
}
