/*
 * Supplies the content slot for the world book import button: an 18 dp file icon, a 6 dp gap and a
 * single-line label.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FileOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The label reads importingWorldBook on each recomposition, so it shows the in-progress text while
 * that flag is true and the import text otherwise. With softWrap off and maxLines 1, the label
 * stays on one line.
 */
internal fun ComposeActivityChatContentPageClosure1x4x1x2(importingWorldBook: MutableState<Boolean>): @Composable (RowScope) -> Unit = { outlinedButtonScope: RowScope ->
        Icon(
            imageVector = Icons.Outlined.FileOpen,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = if (importingWorldBook.value) "导入中" else "导入世界书",
            softWrap = false,
            maxLines = 1
        )
}
