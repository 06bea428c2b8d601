/*
 * Text-change handler that removes every non-digit character, then caps appId at 64 characters.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityQqBotPageClosure2x4x1x1x2x1 internal constructor(
    private val appId: MutableState<String>
) : (String) -> Unit {

    override fun invoke(
        value: String
    ) {
        // Filtering runs first, so "12a34" becomes "1234" and the limit counts digits only.
        appId.value =
            value.filter {
                it.isDigit()
            }.take(
                APP_ID_LIMIT
            )
    }

    private companion object {
        private const val APP_ID_LIMIT = 64
    }
}
