/*
 * Emits the heading item for the characters' background moments section, drawn by
 * activity.SectionTitle.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityMomentPermissionsPageClosure1x10(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.SectionTitle("角色后台朋友圈")
    }
}
