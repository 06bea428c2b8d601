/*
 * A change callback that stores every edited name string into the shared name state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class RoleSettingsPageNameChange(private val name: MutableState<String>) : ((String) -> Unit) {
    override fun invoke(it: String) {
        name.value = it
    }
}
