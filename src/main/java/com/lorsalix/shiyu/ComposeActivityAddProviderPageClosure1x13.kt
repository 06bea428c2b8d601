/*
 * Shows the model list as one lazy-list item through activity.ModelListCard, passing the current
 * selection and a callback that writes the reported name into selectedModel.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityAddProviderPageClosure1x13(private val activity: ComposeActivity, private val selectedModel: MutableState<String>, private val models: MutableState<List<String>>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.ModelListCard(models.value, selectedModel.value, { selectedModel.value = it })
    }
}
