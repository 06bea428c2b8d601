/*
 * Renders the greeting input as a full-width outlined text field bound to greeting. Each edit
 * stores the new text in greeting.value, which the field then shows.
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

internal class ComposeActivityCreateRolePageClosure3x6(
    private val greeting: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        OutlinedTextField(
            value = greeting.value,
            onValueChange = { greeting.value = it },
            modifier = Modifier.fillMaxWidth().heightIn(min = 100.dp, max = 200.dp),
            label = { Text("建档失败后回退，减少空白首聊") },
            maxLines = 8,
            minLines = 4,
            shape = RoundedCornerShape(14.dp),
        )
    }
}
