/*
 * Shows the role-name input bound two-way to name: each edit writes the new text into name, and
 * the field always displays what name holds.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityCreateRolePageClosure3x3(
    private val activity: ComposeActivity,
    private val name: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        activity.StyledField(name.value, { name.value = it }, "角色名称")
    }
}
