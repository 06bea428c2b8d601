/*
 * Wraps a shared Boolean state as a one-argument callback so a switch can write into it.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatDefaultsPageClosure1x3x1x1x2x1x1(private val privateDecisionState: MutableState<Boolean>) :
    Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        privateDecisionState.value = value
    }
}
