/*
 * Renders one lazy-list item: a rounded card with three labeled sliders that read and write the
 * bubble width, bubble vertical padding and input minimum height states passed in by the caller.
 * Each label shows its state truncated to a whole number. Each slider's change handler is a
 * separate callable object that wraps the same state, so dragging a slider updates the state and
 * recomposition refreshes both the label and the thumb. These values are written to preferences
 * only by the save button item.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class ComposeActivityChatAppearancePageClosure1x21(
    private val bubbleWidth: MutableFloatState,
    private val bubblePadding: MutableFloatState,
    private val inputHeight: MutableFloatState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(15.dp),
                Arrangement.Top,
                Alignment.Start
            ) {
                // toInt truncates, so 249.9 would read as 249; because the slider snaps to whole
                // values, the label normally shows the exact value.
                Text(
                    text = "气泡最大宽度 ${bubbleWidth.floatValue.toInt()} dp",
                    fontWeight = FontWeight.Medium
                )
                // Eleven steps split 240..360 into twelve intervals, so the thumb snaps to
                // multiples of 10 dp; the handler is remembered without keys, so the same instance
                // is kept across recompositions.
                Slider(
                    value = bubbleWidth.floatValue,
                    onValueChange = remember { ComposeActivityChatAppearancePageClosure1x21x1x1x1x1(bubbleWidth) },
                    valueRange = 240f..360f,
                    steps = 11
                )
                Text(
                    text = "气泡上下内边距 ${bubblePadding.floatValue.toInt()} dp",
                    fontWeight = FontWeight.Medium
                )
                // Thirteen steps over 6..20 give fourteen intervals of 1 dp each.
                Slider(
                    value = bubblePadding.floatValue,
                    onValueChange = remember { ComposeActivityChatAppearancePageClosure1x21x1x1x2x1(bubblePadding) },
                    valueRange = 6f..20f,
                    steps = 13
                )
                Text(
                    text = "输入框最小高度 ${inputHeight.floatValue.toInt()} dp",
                    fontWeight = FontWeight.Medium
                )
                // Five steps over 40..64 give six intervals, so values snap to 40, 44, 48 and so
                // on up to 64.
                Slider(
                    value = inputHeight.floatValue,
                    onValueChange = remember { ComposeActivityChatAppearancePageClosure1x21x1x1x3x1(inputHeight) },
                    valueRange = 40f..64f,
                    steps = 5
                )
            }
        }
    }
}
