/*
 * Returns a lazy-list item with the tallest of these text fields, bound to the persona state. It
 * displays persona.value, and RoleSettingsPagePersonaChange writes every edit back into that same
 * state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun RoleSettingsPagePersonaField(persona: MutableState<String>): @Composable LazyItemScope.() -> Unit = {
    OutlinedTextField(
        value = persona.value,
        onValueChange = remember(persona) { RoleSettingsPagePersonaChange(persona) },
        modifier = Modifier.fillMaxWidth().heightIn(140.dp, 260.dp),
        label = { androidx.compose.material3.Text("角色设定") },
        maxLines = 11,
        minLines = 5,
        shape = RoundedCornerShape(14.dp),
    )
}
