/*
 * Wraps the content of a feature card as an object of the composable function type, so it can be
 * passed wherever a no-argument composable slot is expected. The icon, title and subtitle are
 * fixed when the object is built, and each call to invoke draws them again inside one column.
 */
package com.lorsalix.shiyu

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

/**
 * Body of a feature action card: icon, a one-line title and a subtitle of up to two lines.
 */
internal class ComposeActivityWorldFeatureActionClosure(
    private val icon: ImageVector,
    private val title: String,
    private val subtitle: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(Modifier.fillMaxSize().padding(14.dp)) {
            // The title also serves as the icon's content description, so assistive tools read the
            // title for the icon.
            Icon(icon, title, Modifier.size(25.dp), tint = MaterialTheme.colorScheme.primary)
            // No overflow is given, so the default clipping applies and a long title is cut off at
            // the end of its single line.
            Text(title, Modifier.padding(top = 11.dp), fontWeight = FontWeight.SemiBold, maxLines = 1)
            // With a 16sp line height and two lines, the subtitle takes up to 32sp of height and
            // ends in an ellipsis when its text runs longer.
            Text(
                subtitle,
                Modifier.padding(top = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
                lineHeight = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}
