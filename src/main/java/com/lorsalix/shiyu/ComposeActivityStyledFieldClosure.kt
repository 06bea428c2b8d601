package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

// A function returning a composable lambda: a class implementing the composable function type gets no JVM bridge from the Compose compiler.
internal fun ComposeActivityStyledFieldClosure(
    label: String
): @Composable () -> Unit = {
    run {
        Text(
            text = label,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}
