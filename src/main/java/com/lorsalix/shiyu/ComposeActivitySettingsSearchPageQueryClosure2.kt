/*
 * Supplies a fresh observable search query state that starts as an empty string.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ComposeActivitySettingsSearchPageQueryClosure2 : () -> MutableState<String> {
    override operator fun invoke() = mutableStateOf("")
}
