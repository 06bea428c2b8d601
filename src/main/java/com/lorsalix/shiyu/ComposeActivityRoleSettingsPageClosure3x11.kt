/*
 * Lazy-list item with a multi-line outlined text field labelled "预设" (preset), bound both ways to
 * the preset state. Each edit is written straight into the state, and the field shows that value
 * on every recomposition.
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

internal class ComposeActivityRoleSettingsPageClosure3x11(
    private val preset: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The field's height stays between 90 and 190 dp and shows 3 to 8 lines. Longer text
        // scrolls inside the field, so this field is shorter than the regex one.
        OutlinedTextField(
            value = preset.value,
            onValueChange = { preset.value = it },
            modifier = Modifier.fillMaxWidth().heightIn(min = 90.dp, max = 190.dp),
            maxLines = 8,
            minLines = 3,
            label = { Text("预设") },
            shape = RoundedCornerShape(14.dp),
        )
    }
}
