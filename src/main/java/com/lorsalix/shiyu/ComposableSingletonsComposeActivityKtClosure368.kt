/*
 * Gives a back-arrow icon whose description "返回" (back) is what screen readers announce.
 */
package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Icon content: 返回
 */
internal object ComposableSingletonsComposeActivityKtClosure368 {
    /**
     * The AutoMirrored arrow flips in right-to-left layouts, so it always points toward the start
     * edge.
     */
    val content: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            "返回",
        )
    }
}
