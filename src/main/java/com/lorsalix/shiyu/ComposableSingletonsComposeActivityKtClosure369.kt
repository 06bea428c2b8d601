/*
 * Shows one lazy-list item: a centred 14 sp notice in the surface-variant text colour, saying the
 * app is only for adults aged 18 or over.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * List item: 时遇仅面向已满 18 周岁的成年人
 */
internal object ComposableSingletonsComposeActivityKtClosure369 {
    /**
     * The colour is read from MaterialTheme during composition, so it follows whichever colour
     * scheme is active.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "时遇仅面向已满 18 周岁的成年人",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}
