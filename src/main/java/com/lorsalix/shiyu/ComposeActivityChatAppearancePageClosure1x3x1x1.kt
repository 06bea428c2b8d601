/*
 * Setter callback that copies each string it receives into the background color state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatAppearancePageClosure1x3x1x1(private val background: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(it: String) {
        background.value = it
    }
}
