/*
 * Builds a button body for a 3D view action: an AR-style cube icon, a 6 dp spacer and the
 * mixed-language label "3D 查看".
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ViewInAr
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Button content: 3D 查看
 */
internal object ComposableSingletonsComposeActivityKtClosure367 {
    /**
     * The caller's RowScope places the icon, spacer and text in that order. The icon has no
     * description, so only the label is announced.
     */
    val content: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Outlined.ViewInAr,
            null,
        )
        Spacer(Modifier.width(6.dp))
        Text("3D 查看")
    }
}
