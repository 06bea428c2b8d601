/*
 * Stores edited chat input, capped in length.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x2x1x1x4x2x3x1(private val textState: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        // take keeps the first 4000 characters. A 4005-character paste stores 4000, and shorter
        // input is stored unchanged.
        ComposeActivity.writeChatText(textState, input.take(4000))
    }
}
