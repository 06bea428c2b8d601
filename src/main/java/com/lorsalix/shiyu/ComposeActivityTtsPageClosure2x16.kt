/*
 * Renders a rounded card, as a lazy-list item, with a rate slider and, only when the provider is
 * "local", a pitch slider; both sliders span 0.5 to 2. The card holds no state of its own: it
 * reads the three passed-in state holders on each composition and hands rate and pitch to separate
 * change handlers.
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Locale

/**
 * Implementing the composable LazyItemScope lambda type lets an instance be passed directly as
 * item content; the scope argument goes unused.
 */
class ComposeActivityTtsPageClosure2x16(
    private val rate: MutableFloatState,
    private val provider: MutableState<String>,
    private val pitch: MutableFloatState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(15.dp),
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    "语速 ${String.format(Locale.ROOT, "%.2f", rate.floatValue)}",
                    fontWeight = FontWeight.Medium
                )
                Slider(
                    value = rate.floatValue,
                    onValueChange = remember { ComposeActivityTtsPageClosure2x16x1x1x1x1(rate) },
                    valueRange = 0.5f..2f
                )
                // Pitch is only adjustable for the local engine
                if (provider.value == "local") {
                    Text(
                        "音调 ${String.format(Locale.ROOT, "%.2f", pitch.floatValue)}",
                        fontWeight = FontWeight.Medium
                    )
                    Slider(
                        value = pitch.floatValue,
                        onValueChange = remember { ComposeActivityTtsPageClosure2x16x1x1x2x1(pitch) },
                        valueRange = 0.5f..2f
                    )
                }
            }
        }
    }
}
