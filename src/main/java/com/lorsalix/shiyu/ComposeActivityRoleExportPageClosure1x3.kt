/*
 * Renders a lazy-list item that shows only the JSON-format section title through the activity's
 * SectionTitle. The item scope is not used.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityRoleExportPageClosure1x3(
    private val self: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        self.SectionTitle("JSON 格式")
    }
}
