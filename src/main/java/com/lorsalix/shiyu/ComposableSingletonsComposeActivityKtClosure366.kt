/*
 * Defines the row body for a start button: a play icon, a 7 dp gap, then a label meaning "start a
 * joint activity".
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Button content: 开始共同活动
 */
internal object ComposableSingletonsComposeActivityKtClosure366 {
    /**
     * The gap here is 7 dp, not the 6 dp that the refresh and 3D button bodies use. The null
     * description keeps the icon decorative.
     */
    val content: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Outlined.PlayArrow,
            null,
        )
        Spacer(Modifier.width(7.dp))
        Text("开始共同活动")
    }
}
