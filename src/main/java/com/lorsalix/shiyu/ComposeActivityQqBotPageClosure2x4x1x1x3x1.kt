/*
 * Text-change handler that stores the input in appSecret, cut to its first 300 characters, with no
 * filtering; shorter input is kept whole.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityQqBotPageClosure2x4x1x1x3x1 internal constructor(
    private val appSecret: MutableState<String>
) : (String) -> Unit {

    override fun invoke(
        value: String
    ) {
        appSecret.value =
            value.take(
                APP_SECRET_LIMIT
            )
    }

    private companion object {
        private const val APP_SECRET_LIMIT = 300
    }
}
