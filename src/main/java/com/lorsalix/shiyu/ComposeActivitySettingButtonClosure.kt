/*
 * Lays out the content of a settings button row: a leading icon tinted with the theme's secondary
 * color, a column with a one-line title above a smaller one-line subtitle, and a trailing chevron.
 * The returned lambda runs with a RowScope receiver, so it must be passed as the content of a Row.
 * The scope is captured so the column can take its weight from that row.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// A function returning a composable lambda: a class implementing the composable function type gets no JVM bridge from the Compose compiler.
internal fun ComposeActivitySettingButtonClosure(
    icon: ImageVector,
    title: String,
    subtitle: String
): @Composable RowScope.() -> Unit = {
    val scope = this
    run {
        // Both icons pass a null content description, so accessibility services treat them as
        // decorative.
        Icon(
            icon,
            null,
            tint = MaterialTheme.colorScheme.secondary
        )
        Column(
            modifier = with(scope) {
                // weight is a RowScope member, so the modifier is built on the captured scope.
                // Weight 1f gives the column all the width left after both icons, which keeps the
                // chevron at the trailing edge.
                Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp, vertical = 0.dp)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With softWrap off and one line allowed, a long title does not wrap; it ends in an
            // ellipsis at the column's edge instead.
            Text(
                title,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
            Text(
                subtitle,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
        }
        Icon(
            Icons.Outlined.ChevronRight,
            null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
