/*
 * Holds the minimum-score state and, on each call, replaces its value with the string given,
 * without parsing it.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/** 最低相似度输入框的值回写 lambda。 */
internal class ComposeActivityEmbeddingLibraryPageClosure1x6x1x2x1x1(
    private val minScoreDelegate: MutableState<String>
) : (String) -> kotlin.Unit {
    override fun invoke(
        v: String
    ) {
        minScoreDelegate.value = v
    }
}
