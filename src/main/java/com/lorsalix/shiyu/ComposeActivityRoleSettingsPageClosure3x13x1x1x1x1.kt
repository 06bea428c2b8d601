package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// Stores the pat text, cut to at most 40 characters.
internal class ComposeActivityRoleSettingsPageClosure3x13x1x1x1x1(
    private val patSelf: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        patSelf.value = value.take(40)
    }
}
