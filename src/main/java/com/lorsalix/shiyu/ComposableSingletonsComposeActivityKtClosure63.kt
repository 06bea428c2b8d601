/*
 * Provides fixed composable content that draws the outlined ArrowUpward icon in the current
 * content color, with the escaped string as its accessibility description.
 */
package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsComposeActivityKtClosure63 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            Icons.Outlined.ArrowUpward,
            "\u53d1\u9001",
        )
    }
}
