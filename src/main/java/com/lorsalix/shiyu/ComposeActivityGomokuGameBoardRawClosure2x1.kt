/*
 * Creates a fresh MutableState holding an empty board of size × size '.' characters, e.g. 225 for
 * size 15.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class ComposeActivityGomokuGameBoardRawClosure2x1(
    private val size: Int
) : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf(".".repeat(size * size))
    }
}
