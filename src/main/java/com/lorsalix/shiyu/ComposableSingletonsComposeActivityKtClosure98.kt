/*
 * Row content for an add action: a small plus icon, a 4 dp gap and a label. The RowScope parameter
 * goes unused, so the caller's Row arranges the children.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsComposeActivityKtClosure98 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The fixed 17 dp size replaces Icon's default of 24 dp, which keeps the glyph close to
        // the height of the text.
        Icon(Icons.Outlined.Add, null, Modifier.size(17.dp))
        Spacer(Modifier.width(4.dp))
        // No wrap limits are set here, so unlike the other labels this one can wrap onto more
        // lines.
        Text("添加供应商")
    }
}
