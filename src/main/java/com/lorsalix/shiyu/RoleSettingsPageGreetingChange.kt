/*
 * A change callback that copies each edited greeting string directly into the shared greeting
 * state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class RoleSettingsPageGreetingChange(private val greeting: MutableState<String>) : ((String) -> Unit) {
    override fun invoke(it: String) {
        greeting.value = it
    }
}
