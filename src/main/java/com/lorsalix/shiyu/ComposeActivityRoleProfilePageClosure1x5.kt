/*
 * This lazy-list item draws only the 角色状态 section heading through the activity's SectionTitle,
 * using no item scope or state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityRoleProfilePageClosure1x5(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        activity.SectionTitle("角色状态")
    }
}
