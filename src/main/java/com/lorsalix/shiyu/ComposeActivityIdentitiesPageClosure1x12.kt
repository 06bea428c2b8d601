/*
 * Renders a list-item header through activity.SectionTitle with the current size of values in its
 * text; reading values.value here recomposes the header whenever the list is replaced.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityIdentitiesPageClosure1x12(
    private val activity: ComposeActivity,
    private val values: MutableState<List<ComposeActivity.IdentityConfig>>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.SectionTitle("本地身份 ${values.value.size} 个")
    }
}
