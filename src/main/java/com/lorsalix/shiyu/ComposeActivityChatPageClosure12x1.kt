/*
 * Click handler that only sets showImageGen to false and reads no other state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure12x1(
    private val showImageGen: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showImageGen.value = false
    }
}
