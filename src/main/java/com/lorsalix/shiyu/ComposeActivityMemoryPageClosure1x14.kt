/*
 * Returns a lazy-list item lambda with a multi-line outlined field bound to newMemory, so each
 * keystroke writes straight into that shared state.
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

/**
 * The change callback is wrapped in remember, which keeps one lambda instance across
 * recompositions. minLines 3 and a 92dp minimum height keep the field tall even when it is empty.
 */
fun ComposeActivityMemoryPageClosure1x14(newMemory: MutableState<String>): @Composable LazyItemScope.() -> Unit = {
    OutlinedTextField(
        value = newMemory.value,
        onValueChange = remember { { it: String -> newMemory.value = it } },
        modifier = Modifier.fillMaxWidth().heightIn(min = 92.dp),
        label = { Text("记忆内容") },
        minLines = 3,
        shape = RoundedCornerShape(14.dp)
    )
}
