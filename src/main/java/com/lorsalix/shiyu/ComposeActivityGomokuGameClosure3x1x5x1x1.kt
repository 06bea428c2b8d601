/*
 * Input change handler that keeps only the first 120 characters of the typed text.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

class ComposeActivityGomokuGameClosure3x1x5x1x1(
    private val input: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        input.value = it.take(120)
    }
}
