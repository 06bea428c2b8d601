/*
 * Draws the contents of the weather test button. While weatherBusyDelegate is true it shows an
 * 18dp spinner and a querying label; otherwise it shows a cloud icon and a test label. Both parts
 * read the same state, so one change to it swaps the icon and the text together.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ComposeActivityRealityAwarenessPageClosure1x6x1x1x7x2(private val weatherBusyDelegate: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        if (weatherBusyDelegate.value) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        } else {
            Icon(Icons.Outlined.Cloud, contentDescription = null)
        }
        // The 6dp gap is drawn in both branches, so the label only moves by the width difference
        // between the spinner and the icon.
        Spacer(Modifier.width(6.dp))
        // Turning off soft wrap and limiting the label to one line keeps it from breaking inside a
        // narrow button.
        Text(if (weatherBusyDelegate.value) "查询中" else "测试天气", softWrap = false, maxLines = 1)
    }
}
