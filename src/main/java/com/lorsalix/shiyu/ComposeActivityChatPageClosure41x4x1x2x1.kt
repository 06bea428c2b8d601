/*
 * Stores positive-prompt edits, keeping at most 4000 chars, so a 4500-char paste becomes 4000.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure41x4x1x2x1(
    private val positive: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        positive.value = text.take(4000)
    }
}
