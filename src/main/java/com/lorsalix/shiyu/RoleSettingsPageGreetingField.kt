/*
 * Returns a lazy-list item with a multi-line greeting field tied to the greeting state. The field
 * renders greeting.value, and RoleSettingsPageGreetingChange writes every edit back into that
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

internal fun RoleSettingsPageGreetingField(greeting: MutableState<String>): @Composable LazyItemScope.() -> Unit = {
    OutlinedTextField(
        value = greeting.value,
        onValueChange = remember(greeting) { RoleSettingsPageGreetingChange(greeting) },
        modifier = Modifier.fillMaxWidth().heightIn(100.dp, 200.dp),
        label = { androidx.compose.material3.Text("开场白") },
        maxLines = 8,
        minLines = 4,
        shape = RoundedCornerShape(14.dp),
    )
}
