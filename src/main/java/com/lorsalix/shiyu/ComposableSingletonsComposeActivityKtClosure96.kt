/*
 * Icon-only slot content showing the outlined edit glyph.
 */
package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsComposeActivityKtClosure96 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // With no visible text next to it, this description is the only label accessibility
        // services can read.
        Icon(Icons.Outlined.Edit, "编辑生图供应商")
    }
}
