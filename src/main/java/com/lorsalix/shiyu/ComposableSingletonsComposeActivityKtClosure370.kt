/*
 * Shows an outfit-change hanger icon whose description "换装" gives screen readers a label, since
 * the lambda draws no visible text.
 */
package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Checkroom
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Icon content: 换装
 */
internal object ComposableSingletonsComposeActivityKtClosure370 {
    val content: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Checkroom,
            "换装",
        )
    }
}
