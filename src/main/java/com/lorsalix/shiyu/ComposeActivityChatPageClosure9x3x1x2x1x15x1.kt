/*
 * Value-change callback that stores each new string from the input into text through
 * setChatPageText.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x3x1x2x1x15x1(
    private val text: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        setChatPageText(text, it)
    }
}
