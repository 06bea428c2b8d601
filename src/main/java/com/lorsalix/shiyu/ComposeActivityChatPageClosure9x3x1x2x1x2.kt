/*
 * Copy action for one message. It puts msg.body on the clipboard as an AnnotatedString with no
 * styling, then shows a confirmation toast.
 */
package com.lorsalix.shiyu

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class ComposeActivityChatPageClosure9x3x1x2x1x2(
    private val clipboard: ClipboardManager,
    private val msg: MainActivity.Msg,
    private val activity: ComposeActivity
) : Function0<Unit> {
    override fun invoke() {
        clipboard.setText(AnnotatedString(msg.body))
        activity.toast("已复制")
    }
}
