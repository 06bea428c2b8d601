/*
 * A change callback that writes every edited description string straight into the shared desc
 * state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class RoleSettingsPageDescChange(private val desc: MutableState<String>) : ((String) -> Unit) {
    override fun invoke(it: String) {
        desc.value = it
    }
}
