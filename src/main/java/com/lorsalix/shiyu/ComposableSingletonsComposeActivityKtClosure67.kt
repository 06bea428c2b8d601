/*
 * Supplies fixed row content for a text button: the outlined QueueMusic icon, a 5 dp gap and a
 * short label from an escaped string.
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

internal object ComposableSingletonsComposeActivityKtClosure67 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(textButton: RowScope) {
        // A null contentDescription makes accessibility services skip the icon, so the Text label
        // alone describes the button.
        Icon(
            Icons.Outlined.QueueMusic,
            contentDescription = null,
        )
        Spacer(
            Modifier.width(5.dp),
        )
        Text(
            "\u961f\u5217",
        )
    }
}
