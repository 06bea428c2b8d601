package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

internal fun ComposeActivityStyledFieldClosure(
    label: String
): @Composable () -> Unit = { 
        Text(
            text = label,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
}
