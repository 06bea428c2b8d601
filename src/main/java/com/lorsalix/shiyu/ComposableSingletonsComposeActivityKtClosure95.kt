/*
 * Stateless row content for a button or menu item: a sweep icon, a 7 dp gap and then a one-line
 * label. The RowScope parameter is never used, so the calling Row decides alignment and spacing of
 * the three children.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteSweep
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsComposeActivityKtClosure95 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // A null content description keeps the icon silent for accessibility services, leaving the
        // text beside it to carry the label.
        Icon(Icons.Outlined.DeleteSweep, null)
        Spacer(Modifier.width(7.dp))
        // With softWrap off and maxLines at 1, a narrow row clips the label instead of breaking it
        // onto a second line.
        Text("清空向量索引", softWrap = false, maxLines = 1)
    }
}
