/*
 * Holds a single Material 3 button body that the caller's row lays out left to right: a refresh
 * icon, a 6 dp gap and the reshuffle label.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Button content: 重新洗牌
 */
internal object ComposableSingletonsComposeActivityKtClosure363 {
    /**
     * The icon has a null description, so screen readers skip it and read only the text.
     */
    val content: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Outlined.Refresh,
            null,
        )
        Spacer(Modifier.width(6.dp))
        Text("重新洗牌")
    }
}
