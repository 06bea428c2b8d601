/*
 * A change callback that assigns each edited persona string directly to the shared persona state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class RoleSettingsPagePersonaChange(private val persona: MutableState<String>) : ((String) -> Unit) {
    override fun invoke(it: String) {
        persona.value = it
    }
}
