/*
 * Supplies one shared row body for a button labelled to open a music app: a queue icon, a 6 dp
 * spacer and the label text.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.QueueMusic
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Button content: 打开网易云音乐
 */
internal object ComposableSingletonsComposeActivityKtClosure364 {
    /**
     * Because the lambda is held in an object, every caller gets the same instance. The icon's
     * null description leaves the label as the only text that is read aloud.
     */
    val content: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Outlined.QueueMusic,
            null,
        )
        Spacer(Modifier.width(6.dp))
        Text("打开网易云音乐")
    }
}
