/*
 * Renders the icon for the suggested-replies button, showing a 14dp spinner while suggestions load
 * and a tinted 16dp icon otherwise.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds a plain Boolean captured at construction and reads no State, so the icon switches only
 * when a new instance is built with a different value.
 */
internal class ComposeActivityMessageBubbleClosure5x1x4x5x3(
    private val suggestionsLoading: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (suggestionsLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(14.dp),
                strokeWidth = 2.dp,
            )
        } else {
            Icon(
                Icons.Outlined.AutoAwesome,
                contentDescription = "推荐回复",
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.secondary,
            )
        }
    }
}
