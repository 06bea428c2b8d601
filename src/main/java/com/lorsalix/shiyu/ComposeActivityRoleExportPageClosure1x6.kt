/*
 * Renders a lazy-list item that shows only the section title for PNG character cards, through the
 * activity's SectionTitle.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityRoleExportPageClosure1x6(
    private val self: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        self.SectionTitle("PNG 角色卡")
    }
}
