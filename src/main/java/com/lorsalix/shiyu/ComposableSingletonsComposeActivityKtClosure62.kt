/*
 * Provides fixed composable content that draws the outlined Restore icon in white at 82% opacity,
 * with the escaped string as its accessibility description.
 */
package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Restore
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsComposeActivityKtClosure62 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            Icons.Outlined.Restore,
            "\u6062\u590d\u4e13\u8f91\u5c01\u9762",
            tint = Color.White.copy(alpha = 0.82f),
        )
    }
}
