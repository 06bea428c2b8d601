/*
 * Renders a source chat's title for use inside a lazy list item, as small semibold text in the
 * theme's secondary colour.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ComposeActivityChatPageClosure23x1x1x1x1(
    private val source: MainActivity.Chat,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The title is limited to one line and longer titles end in an ellipsis. The 5 dp top
        // padding adds space above the text.
        Text(
            text = source.title,
            modifier = Modifier.padding(top = 5.dp),
            color = MaterialTheme.colorScheme.secondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
