/*
 * Composes a lighting button body: an 18 dp light-mode icon, a 5 dp gap and the short label "灯光"
 * (lighting).
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LightMode
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Button content: 灯光
 */
internal object ComposableSingletonsComposeActivityKtClosure371 {
    /**
     * Unlike the other button bodies, this icon has its own description, "切换灯光" (toggle lighting),
     * so screen readers read it as well as the label. Its 18 dp size replaces Icon's default of 24
     * dp.
     */
    val content: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Outlined.LightMode,
            "切换灯光",
            modifier = Modifier.size(18.dp),
        )
        Spacer(Modifier.width(5.dp))
        Text("灯光")
    }
}
