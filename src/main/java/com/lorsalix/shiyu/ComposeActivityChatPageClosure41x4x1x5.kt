/*
 * Builds the row content for the prompt-conversion button from convertingState. While a conversion
 * runs, it shows an 18dp spinner and a busy label. Otherwise it shows an 18dp translate icon and
 * the action label. A 7dp spacer sits between the two in either case.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Translate
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Both branches read convertingState.value during composition, so this content changes when the
 * click handler sets or clears the flag.
 */
internal fun ComposeActivityChatPageClosure41x4x1x5(
    convertingState: MutableState<Boolean>,
): @Composable RowScope.() -> Unit = {
    if (convertingState.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            strokeWidth = 2.dp,
        )
    } else {
        // The content description is null; the Text beside the icon supplies the label.
        Icon(
            Icons.Outlined.Translate,
            null,
            modifier = Modifier.size(18.dp),
        )
    }
    Spacer(Modifier.width(7.dp))
    Text(
        if (convertingState.value) "正在转换" else "转换并优化提示词",
        softWrap = false,
        maxLines = 1,
    )
}
