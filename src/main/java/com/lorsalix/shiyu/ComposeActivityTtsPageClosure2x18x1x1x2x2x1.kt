/*
 * Boolean callback that writes each value it receives into autoPlay, so readers of that state
 * recompose.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

class ComposeActivityTtsPageClosure2x18x1x1x2x2x1(
    private val autoPlay: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        autoPlay.value = it
    }
}
