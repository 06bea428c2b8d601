/*
 * Click handler that hides the tools panel and shows the image generation view through two shared
 * state flags.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ChatPageImageGenAction(
    private val showTools: MutableState<Boolean>,
    private val showImageGen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showTools.value = false
        showImageGen.value = true
    }
}
