/*
 * Callback that sets the showImageGen state to true through setChatPageShowImageGen; it never sets
 * it back to false.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x3x1x2x1x13x1(
    private val showImageGen: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        setChatPageShowImageGen(showImageGen, true)
    }
}
