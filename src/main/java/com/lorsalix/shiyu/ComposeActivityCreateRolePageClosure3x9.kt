/*
 * Renders the multi-line "世界书" text field as one lazy-list item, bound two-way to a String state
 * the caller owns. Each composition reads the current text from worldBookDelegate, and each edit
 * writes the new text back into that same state, so the caller sees the input at once. The item
 * keeps no state of its own apart from the remembered change callback.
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

internal class ComposeActivityCreateRolePageClosure3x9(
    private val worldBookDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val worldBook = worldBookDelegate.value
        // The height stays between 110 and 210 dp, and the 4 to 9 line limits below also apply, so
        // both bounds shape the box.
        val worldBookModifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 110.dp, max = 210.dp)
        val fieldShape = RoundedCornerShape(14.dp)
        // Remembered once so the field keeps the same change callback across recompositions.
        val onWorldBookChange = remember<(String) -> Unit> { { worldBookDelegate.value = it } }
        OutlinedTextField(
            value = worldBook,
            onValueChange = onWorldBookChange,
            modifier = worldBookModifier,
            label = { Text("世界书") },
            enabled = true,
            readOnly = false,
            leadingIcon = null,
            trailingIcon = null,
            supportingText = null,
            isError = false,
            singleLine = false,
            maxLines = 9,
            minLines = 4,
            shape = fieldShape
        )
    }
}
