/*
 * Renders the multi-line input item for the regex script, reading from and writing to the regex
 * state holder.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

internal class ComposeActivityCreateRolePageClosure3x10(
    private val regex: androidx.compose.runtime.MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        // remember keeps one change-handler instance across recompositions. The 90 to 210 dp
        // height range and the 3 to 9 line limits keep the field from collapsing when empty and
        // cap its growth, so longer text scrolls inside it.
        androidx.compose.material3.OutlinedTextField(
                value = regex.value,
                onValueChange = remember { { it: String -> regex.value = it } },
                modifier = androidx.compose.ui.Modifier
                        .fillMaxWidth()
                        .heightIn(min = 90.dp, max = 210.dp),
                label = { Text("正则脚本") },
                minLines = 3,
                maxLines = 9,
                shape = RoundedCornerShape(14.dp)
        )
    }
}
