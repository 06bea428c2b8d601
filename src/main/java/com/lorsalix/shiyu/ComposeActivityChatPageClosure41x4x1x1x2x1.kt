/*
 * Click handler that sets the shared style state to "english".
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure41x4x1x1x2x1(
    private val style: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        style.value = "english"
    }
}
