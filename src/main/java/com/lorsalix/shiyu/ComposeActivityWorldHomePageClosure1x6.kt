/*
 * Renders one lazy-list item: a section heading drawn through the activity's SectionTitle, inside
 * the activity's scope.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityWorldHomePageClosure1x6(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        with(activity) {
            SectionTitle("一起养崽")
        }
    }
}
