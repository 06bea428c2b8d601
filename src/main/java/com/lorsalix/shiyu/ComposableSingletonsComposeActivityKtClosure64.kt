/*
 * Renders one fixed lazy-list item: a small, centered, semi-transparent white paragraph that spans
 * the list width and is inset by padding.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The LazyItemScope parameter is unused because the item takes no per-item data.
 */
internal object ComposableSingletonsComposeActivityKtClosure64 : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // fillMaxWidth comes before padding, so the text fills the full width minus 8 dp on each
        // side and 12 dp above and below, and TextAlign.Center centers the text within that inset
        // area.
        val modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 8.dp,
                    vertical = 12.dp,
                )
        // A 15 sp line height over a 10 sp font gives 1.5x line spacing, and alpha 0.58 dims the
        // white text.
        Text(
            "\u8fdb\u5ea6\u6bcf 0.5 \u79d2\u4ece\u540e\u53f0\u64ad\u653e\u670d\u52a1\u540c" +
                "\u6b65\uff1b\u9875\u9762\u5207\u6362\u3001\u9501\u5c4f\u548c\u666e\u901a LL" +
                "M \u56de\u590d\u4e0d\u4f1a\u7ed3\u675f\u5f53\u524d\u6b4c\u66f2\u3002\u7248\u6743\u3001" +
                "\u4f1a\u5458\u548c\u5730\u533a\u9650\u5236\u4ecd\u7531\u7f51\u6613\u4e91\u51b3\u5b9a\u3002",
            modifier,
            color = Color.White.copy(alpha = 0.58f),
            fontSize = 10.sp,
            textAlign = TextAlign.Center,
            lineHeight = 15.sp,
        )
    }
}
