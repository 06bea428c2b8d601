/*
 * Draws the provider name text field of the image generation form, reading the shared name state
 * and writing edits back to it.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityImageGenerationPageClosure1x10(
    private val activity: ComposeActivity,
    private val nameDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        item: LazyItemScope
    ) {
        // The change lambda is remembered, so one instance survives recomposition. Pasting 100
        // characters stores only the first 80.
        activity.StyledField(
            nameDelegate.value,
            // Provider names are limited to 80 characters.
            remember { { it: String -> nameDelegate.value = it.take(80) } },
            "供应商名称"
        )
    }
}
