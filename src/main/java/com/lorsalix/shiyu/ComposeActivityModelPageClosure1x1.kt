/*
 * Renders one lazy-list item: a styled text field showing modelName that writes each edit straight
 * back into that state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityModelPageClosure1x1(
    private val activity: ComposeActivity,
    private val modelName: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.StyledField(
            modelName.value,
            remember { { value: String -> modelName.value = value } },
            "模型名称"
        )
    }
}
