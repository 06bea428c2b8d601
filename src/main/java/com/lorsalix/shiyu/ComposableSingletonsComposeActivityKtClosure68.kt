/*
 * Renders one fixed lazy-list item: a centered paragraph in the theme's onSurfaceVariant color,
 * inset 10 dp on each side.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsComposeActivityKtClosure68 : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        val fontSize = 14.sp
        val lineHeight = 22.sp
        // This is read from MaterialTheme inside the composable, so the color follows the active
        // color scheme and recomposes when the theme changes.
        val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
        val center = TextAlign.Center
        // Without fillMaxWidth, the Text only takes the width of its content. TextAlign.Center
        // therefore centers wrapped lines relative to each other. A 22 sp line height over a 14 sp
        // font gives about 1.57x spacing.
        Text(
            "\u52a0\u5165\u65f6\u9047\u4ea4\u6d41\u7fa4\uff0c\u544a\u8bc9\u6211\u4eec\u4f60" +
                "\u7684\u5efa\u8bae\u3001\u9047\u5230\u7684\u95ee\u9898\uff0c\u4ee5\u53ca\u4f60" +
                "\u5e0c\u671b\u4e0b\u4e00\u6b21\u66f4\u65b0\u51fa\u73b0\u7684\u529f\u80fd\u3002",
            Modifier.padding(horizontal = 10.dp),
            color = onSurfaceVariant,
            fontSize = fontSize,
            textAlign = center,
            lineHeight = lineHeight,
        )
    }
}
