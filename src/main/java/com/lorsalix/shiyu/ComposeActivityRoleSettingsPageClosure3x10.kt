/*
 * Lazy-list item with a multi-line outlined text field labelled "正则" (regex), bound both ways to
 * the regex state. Each keystroke writes the new text into the state, and the field shows the
 * state's value on every recomposition.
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

internal class ComposeActivityRoleSettingsPageClosure3x10(
    private val regex: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The field's height stays between 90 and 210 dp and shows 3 to 9 lines. Text longer than
        // nine lines scrolls inside the field instead of making it taller.
        OutlinedTextField(
            value = regex.value,
            onValueChange = { regex.value = it },
            modifier = Modifier.fillMaxWidth().heightIn(min = 90.dp, max = 210.dp),
            maxLines = 9,
            minLines = 3,
            label = { Text("正则") },
            shape = RoundedCornerShape(14.dp),
        )
    }
}
