/*
 * Renders one lazy-list item: the activity's model list card, given the current model ids, the
 * selected name and a callback that writes a picked name into modelName.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityModelPageClosure1x4(
    private val activity: ComposeActivity,
    private val models: MutableState<List<String>>,
    private val modelName: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.ModelListCard(
            models.value,
            modelName.value,
            remember { { name: String -> modelName.value = name } }
        )
    }
}
