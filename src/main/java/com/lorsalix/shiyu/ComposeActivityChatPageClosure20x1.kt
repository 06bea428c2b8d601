/*
 * A click handler that sets the given show-gift state to false through ComposeActivity's setter.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure20x1(
    private val showGiftDelegate: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        ComposeActivity.setChatPageShowGift(showGiftDelegate, false)
    }
}
