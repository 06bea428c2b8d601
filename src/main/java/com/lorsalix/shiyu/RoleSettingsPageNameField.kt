/*
 * Returns a lazy-list item that hands name.value and a remembered RoleSettingsPageNameChange
 * callback to the activity's StyledField. The callback writes each edit back into name.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal fun RoleSettingsPageNameField(
    activity: ComposeActivity,
    name: MutableState<String>
): @Composable LazyItemScope.() -> Unit = {
    val value = name.value
    val onChange = remember(name) { RoleSettingsPageNameChange(name) }
    activity.StyledField(value, onChange, "角色名称")
}
