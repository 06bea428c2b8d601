/*
 * Renders the persona input, the largest field on this form, as a full-width outlined text field
 * bound to persona. Each edit writes the new text back into persona.value.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityCreateRolePageClosure3x5(
    private val persona: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        OutlinedTextField(
            value = persona.value,
            onValueChange = { persona.value = it },
            modifier = Modifier.fillMaxWidth().heightIn(min = 150.dp, max = 260.dp),
            label = { Text("角色会自发进入 ACT 结构而不是背台词，这里决定它怎么思考") },
            maxLines = 11,
            minLines = 6,
            shape = RoundedCornerShape(14.dp),
        )
    }
}
