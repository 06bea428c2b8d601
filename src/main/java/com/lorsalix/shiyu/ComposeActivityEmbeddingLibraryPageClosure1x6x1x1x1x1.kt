/*
 * Holds the top-k state and, on each call, replaces its value with the string given, without
 * parsing it.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/** top-k 输入框的值回写 lambda。 */
internal class ComposeActivityEmbeddingLibraryPageClosure1x6x1x1x1x1(
    private val topKDelegate: MutableState<String>
) : (String) -> kotlin.Unit {
    override fun invoke(
        v: String
    ) {
        topKDelegate.value = v
    }
}
