/*
 * Produces a lazy-list item with a full-width, single-line outlined field for the API key, whose
 * characters are masked on screen while visualKey keeps the real text.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/**
 * The value is read from visualKey on each recomposition, and edits go back through one remembered
 * lambda; PasswordVisualTransformation only changes what is displayed, so visualKey.value holds
 * the unmasked key.
 */
internal fun ComposeActivityAuxiliaryModelsPageClosure1x6(
    visualKey: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    OutlinedTextField(
        value = visualKey.value!!,
        onValueChange = remember<(String) -> Unit> { { visualKey.value = it } },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        label = { Text("API Key") },
        visualTransformation = PasswordVisualTransformation(),
        shape = RoundedCornerShape(13.dp),
    )
}
