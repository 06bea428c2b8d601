/*
 * Renders the multi-line "前端" text field as one lazy-list item, bound two-way to a String state
 * the caller owns. Each composition reads the current text from frontendDelegate, and each edit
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

internal class ComposeActivityCreateRolePageClosure3x8(
    private val frontendDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val frontend = frontendDelegate.value
        // The height stays between 120 and 260 dp, and the 5 to 11 line limits below also apply,
        // so both bounds shape the box.
        val frontendModifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 120.dp, max = 260.dp)
        val fieldShape = RoundedCornerShape(14.dp)
        // Remembered once so the field keeps the same change callback across recompositions.
        val onFrontendChange = remember<(String) -> Unit> { { frontendDelegate.value = it } }
        OutlinedTextField(
            value = frontend,
            onValueChange = onFrontendChange,
            modifier = frontendModifier,
            label = { Text("前端") },
            enabled = true,
            readOnly = false,
            leadingIcon = null,
            trailingIcon = null,
            supportingText = null,
            isError = false,
            singleLine = false,
            maxLines = 11,
            minLines = 5,
            shape = fieldShape
        )
    }
}
