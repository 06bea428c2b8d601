/*
 * Renders the role-description input as a full-width outlined text field bound to desc. Each edit
 * replaces desc.value, and the next recomposition shows the new text.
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

internal class ComposeActivityCreateRolePageClosure3x4(
    private val desc: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        OutlinedTextField(
            value = desc.value,
            onValueChange = { desc.value = it },
            modifier = Modifier.fillMaxWidth().heightIn(min = 90.dp, max = 180.dp),
            label = { Text("外貌、职业、语气、世界观底色") },
            maxLines = 7,
            minLines = 3,
            shape = RoundedCornerShape(14.dp),
        )
    }
}
