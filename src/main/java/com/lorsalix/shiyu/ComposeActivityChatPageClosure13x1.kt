/*
 * Zero-argument handler that passes its five captured values unchanged, in constructor order, to
 * startUserImageGeneration. Any effect on the chat or image-generation states comes from that
 * function alone.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure13x1(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val imageGenPositive: MutableState<String>,
    private val showImageGen: MutableState<Boolean>,
    private val imageGenNegative: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        startUserImageGeneration(
            activity,
            chat,
            imageGenPositive,
            showImageGen,
            imageGenNegative
        )
    }
}
