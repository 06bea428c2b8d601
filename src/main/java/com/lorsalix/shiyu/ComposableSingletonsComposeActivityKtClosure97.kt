/*
 * Icon-only slot content showing an outlined delete glyph with its own accessibility description.
 */
package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal object ComposableSingletonsComposeActivityKtClosure97 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The theme's error color marks the action as destructive and follows the active color
        // scheme.
        Icon(Icons.Outlined.Delete, "删除生图供应商", tint = MaterialTheme.colorScheme.error)
    }
}
