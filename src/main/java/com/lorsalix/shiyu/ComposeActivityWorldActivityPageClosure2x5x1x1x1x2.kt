/*
 * Draws the inside of one activity option tile, with the option's icon at the top and its label at
 * the bottom. The selected flag changes only the icon's tint: primary when selected,
 * onSurfaceVariant otherwise. The label keeps the same style in both cases.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal fun ComposeActivityWorldActivityPageClosure2x5x1x1x1x2(option: Triple<String, String, ImageVector>, selected: Boolean): @Composable () -> Unit = {
    Column(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.SpaceBetween) {
        // The label doubles as the icon's content description, and the icon stays 23dp whatever
        // the tile's size.
        Icon(option.third, option.second, modifier = Modifier.size(23.dp), tint = if (selected) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        })
        // Labels are cut at two lines and end with an ellipsis.
        Text(text = option.second, fontWeight = FontWeight.SemiBold, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}
