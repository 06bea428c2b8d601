/*
 * Renders one lazy-list item holding the chat bubble appearance controls: three sliders for font
 * size, bubble spacing and line height, followed by a preview bubble. Each slider reads its value
 * from one of the three MutableFloatState objects passed in, so any change written to those states
 * recomposes the labels, the sliders and the preview together. The same states are handed to the
 * save button item, so this item only edits in-memory values and writes nothing to storage itself.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityAppearancePageClosure1x12(
    private val bubbleFont: MutableFloatState,
    private val bubbleSpacing: MutableFloatState,
    private val lineHeight: MutableFloatState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                // steps = 7 splits 12..20 into 8 intervals, giving 9 stops one sp apart, so
                // truncating with toInt shows the stop's exact value.
                Text("字体大小 " + bubbleFont.floatValue.toInt() + " sp", fontWeight = FontWeight.Medium)
                Slider(
                    value = bubbleFont.floatValue,
                    onValueChange = remember { ComposeActivityAppearancePageClosure1x12x1x1x1x1(bubbleFont) },
                    valueRange = 12f..20f,
                    steps = 7
                )
                Text("气泡间距 " + bubbleSpacing.floatValue.toInt() + " dp", fontWeight = FontWeight.Medium)
                // Thirteen steps over 2..16 give 15 stops one dp apart; the line-height slider
                // below uses 15 steps over 16..32 for 17 stops, again one sp apart.
                Slider(
                    value = bubbleSpacing.floatValue,
                    onValueChange = remember { ComposeActivityAppearancePageClosure1x12x1x1x2x1(bubbleSpacing) },
                    valueRange = 2f..16f,
                    steps = 13
                )
                Text("正文行距 " + lineHeight.floatValue.toInt() + " sp", fontWeight = FontWeight.Medium)
                Slider(
                    value = lineHeight.floatValue,
                    onValueChange = remember { ComposeActivityAppearancePageClosure1x12x1x1x3x1(lineHeight) },
                    valueRange = 16f..32f,
                    steps = 15
                )
                // Live preview of a chat bubble with the current settings
                Surface(
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    shape = RoundedCornerShape(14.dp),
                    color = MaterialTheme.colorScheme.primary
                ) {
                    // Example: font 20 and line height 16 render with a line height of 22, so a
                    // small line-height setting never crowds the larger text; the save button
                    // stores the same clamped value.
                    Text(
                        "这是聊天气泡预览，调整后会应用到所有对话。",
                        modifier = Modifier.padding(14.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = bubbleFont.floatValue.toInt().sp,
                        // Line height never drops below the font size plus 2
                        lineHeight = lineHeight.floatValue.toInt()
                            .coerceAtLeast(bubbleFont.floatValue.toInt() + 2).sp
                    )
                }
            }
        }
    }
}
