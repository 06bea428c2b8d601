/*
 * Stores negative-prompt edits, keeping at most 2000 chars, so a 2500-char paste becomes 2000.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure41x4x1x3x1(
    private val negative: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        negative.value = text.take(2000)
    }
}
