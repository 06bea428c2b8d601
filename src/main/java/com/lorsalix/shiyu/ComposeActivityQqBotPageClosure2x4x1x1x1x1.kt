/*
 * Text-change handler that stores the input in botName, keeping only its first 80 characters; a
 * 100-character paste stores 80.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityQqBotPageClosure2x4x1x1x1x1 internal constructor(
    private val botName: MutableState<String>
) : (String) -> Unit {

    override fun invoke(
        value: String
    ) {
        botName.value =
            value.take(
                BOT_NAME_LIMIT
            )
    }

    private companion object {
        private const val BOT_NAME_LIMIT = 80
    }
}
