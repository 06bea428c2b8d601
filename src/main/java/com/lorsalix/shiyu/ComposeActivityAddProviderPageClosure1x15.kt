/*
 * Provides the editable test message for a provider connection check as one lazy-list item bound
 * to testContent.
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

/**
 * The field keeps no text of its own: each edit is written to testContent and the field redraws
 * from testContent.value.
 */
internal class ComposeActivityAddProviderPageClosure1x15(private val testContent: MutableState<String>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Pasting 1200 characters keeps the first 1000 without an error. The field spans 3 to 7
        // lines and 90dp to 180dp in height.
        OutlinedTextField(
            value = testContent.value,
            // Input is capped at 1000 characters
            onValueChange = { testContent.value = it.take(1000) },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 90.dp, max = 180.dp),
            label = { Text("测试内容") },
            supportingText = { Text("最多 1000 字") },
            maxLines = 7,
            minLines = 3,
            shape = RoundedCornerShape(13.dp),
        )
    }
}
