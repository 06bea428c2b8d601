/*
 * Renders one lazy-list item: a full-width Material 3 outlined field bound to the embedding key
 * state. The field masks its text on screen, while the state keeps the real characters.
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
 * 列表 item：嵌入专用 API Key 输入框（密文显示）。
 */
internal class ComposeActivityEmbeddingLibraryPageClosure1x5(
    private val embeddingKeyDelegate: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        // This item calls OutlinedTextField directly rather than the owner's StyledField, so it
        // needs no ComposeActivity. PasswordVisualTransformation changes only what is drawn. The
        // remembered callback writes every edit, including an empty one, straight into the state.
        OutlinedTextField(
            value = embeddingKeyDelegate.value,
            onValueChange = remember { { value: String -> embeddingKeyDelegate.value = value } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("嵌入专用 API Key（可选）") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            shape = RoundedCornerShape(13.dp)
        )
    }
}
