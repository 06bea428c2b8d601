/*
 * Returns a lazy-list item with a rounded outlined text field, 120 to 220 dp tall and 5 to 10
 * lines, bound to preset, where typing stores the text and marks presetOverride true.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * preset.value is read with !!, so it must be non-null whenever this item composes; remember keyed
 * on both state objects rebuilds the change lambda only if either object is replaced.
 */
internal fun ComposeActivityChatContentPageClosure1x17(
    preset: MutableState<String?>,
    presetOverride: MutableState<Boolean>
): @Composable ((LazyItemScope) -> Unit) = { item: LazyItemScope ->
        OutlinedTextField(
            value = preset.value!!,
            onValueChange = remember(preset, presetOverride) {
                { text: String ->
                    // Editing the preset by hand turns the override on
                    preset.value = text
                    // Later edits keep the flag true; the switch in
                    // ComposeActivityChatContentPageClosure1x16 is what sets it back to false.
                    presetOverride.value = true
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 120.dp, max = 220.dp), label = {
                Text(
                    "内容",
                    fontSize = 12.sp
                )
            }, minLines = 5, maxLines = 10, shape = RoundedCornerShape(14.dp)
        )
}
