/*
 * Renders the bio field of the identity form as a lazy-list item. It reads and writes the shared
 * bioState, so the save callback that builds the IdentityConfig sees the latest text.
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

internal class ComposeActivityIdentitiesPageClosure1x10(private val bioState: MutableState<String>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val value = bioState.value
        // The box is held between 100 and 190 dp tall, while minLines 4 and maxLines 8 set how
        // many text lines show before the field scrolls.
        val modifier = Modifier.fillMaxWidth().heightIn(min = 100.dp, max = 190.dp)
        val shape = RoundedCornerShape(13.dp)
        // The bio is capped at 500 characters
        val onValueChange = remember { { it: String -> bioState.value = it.take(500) } }
        OutlinedTextField(
            value,
            onValueChange,
            modifier,
            label = { Text("简介") },
            maxLines = 8,
            minLines = 4,
            shape = shape
        )
    }
}
