/*
 * Builds a row-scoped button label made of a headphones icon, a 6dp gap, a single-line text
 * joining a fixed escaped prefix to the role's name, and a trailing expand-more icon.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material.icons.outlined.Headphones
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal class NeteaseMusicPageRoleButtonLabel(
    private val role: MainActivity.Card
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Both icons pass a null content description, so accessibility services skip them and the
        // text alone carries the label.
        Icon(
            imageVector = Icons.Outlined.Headphones,
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(6.dp))
        // The text gets weight 1 through the row scope, so it fills the space between the icons
        // and pushes the trailing icon to the end. With maxLines 1 and an ellipsis, a long name is
        // cut off instead of wrapping.
        Text(
            text = "\u4e00\u8d77\u542c\u5bf9\u8c61\uff1a" + role.name,
            modifier = with(rowScope) { Modifier.weight(1.0f) },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Icon(
            imageVector = Icons.Outlined.ExpandMore,
            contentDescription = null
        )
    }
}
