/*
 * Renders the provider-name input as one lazy list item: the field shows nameState's current
 * value, and each edit writes straight back into that shared state, so other readers on the page
 * see it.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityAddProviderPageClosure1x5(
    private val activity: ComposeActivity,
    private val nameState: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        val name = nameState.value
        activity.StyledField(name, { nameState.value = it }, "供应商名称")
    }
}
