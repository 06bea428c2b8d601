/*
 * Creates a new boolean state for the include-logs option, starting as true.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ComposeActivityFeedbackPageIncludeLogsClosure2 : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(true)
}
