/*
 * Callback that stores the given message into menuMessage through setChatPageMenuMessage.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x3x1x2x1x1x1(
    private val menuMessage: MutableState<MainActivity.Msg?>
) : Function1<MainActivity.Msg, Unit> {
    override fun invoke(it: MainActivity.Msg) {
        setChatPageMenuMessage(menuMessage, it)
    }
}
