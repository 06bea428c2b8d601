/*
 * A plain, non-composable callback that stores the given colour string into aiBubble.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatAppearancePageClosure1x18x1x1(private val aiBubble: MutableState<String>) : (String) -> Unit {
    override fun invoke(color: String) {
        aiBubble.value = color
    }
}
