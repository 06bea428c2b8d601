/*
 * Creates a new string state for the contact field, starting as an empty string.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ComposeActivityFeedbackPageContactClosure2 : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
